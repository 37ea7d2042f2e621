/*
 * View that reports choices to the OnChoiceListener instances added to it.
 */
package de.sollanix.code42.api;

public interface StationView {
    public void addOnChoiceListener(OnChoiceListener listener);
    public void removeOnChoiceListener(OnChoiceListener listener);
}
