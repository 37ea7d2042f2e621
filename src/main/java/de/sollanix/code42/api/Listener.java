/*
 * Game event callback; Game.setCurrentStation fires EVENT_STATIONCHANGED with the new station as
 * context.
 */
package de.sollanix.code42.api;

public interface Listener {

    public static final int EVENT_STATIONCHANGED = 0;

    public abstract void eventCallback(int _EventId, Object _Context);

}
