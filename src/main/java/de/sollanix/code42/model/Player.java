/*
 * Adds item consumption to the fighter model for the player.
 */
package de.sollanix.code42.model;

import de.sollanix.code42.api.StateSaver;

public class Player extends Fighter implements StateSaver {

    private static final long serialVersionUID = 1L;

    /**
     * Consumes the item if the player has it.
     * 
     * @param item
     *            Item to consume.
     */
    public void consume(Item item) {
        // Item equality is by id, so any item object with the same id matches. An item the player
        // does not hold is left alone.
        if (hasItem(item)) {
            removeItem(item);
        }
    }

    @Override
    public void save(String saveId) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public void delete(String saveId) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public void load(String saveId) {
        throw new RuntimeException("Not implemented.");

    }
}
