/*
 * Loads, saves and deletes persisted state under a save id.
 */
package de.sollanix.code42.api;

public interface StateSaver {
    public void load(String saveId);
    public void save(String saveId);
    public void delete(String saveId);
}
