/*
 * Callback that receives the Choice picked; StationView adds and removes these.
 */
package de.sollanix.code42.api;

import de.sollanix.code42.model.Choice;

public interface OnChoiceListener {
    public void onChoice(Choice choice);
}
