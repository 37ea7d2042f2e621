package de.sollanix.code42.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Attribute;

/**
 * Models a battle fighter. The fighter can be controlled by the player (then it's the "player fighter") or controlled
 * by the Quest (then it's the "foe").
 */
public class Fighter extends VariableContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Fighter XML elements and attributes */

    @Attribute(required = false)
    private String name = null;

    private List<Item> items;

    private List<Skill> skills;

    /**
     * Stays -1 until setLife is called. increaseLife and decreaseLife add and subtract without
     * clamping. Life can go below zero, and a negative argument reverses the direction.
     */
    private int life = -1;

    public Fighter() {
        items = new ArrayList<Item>();
        skills = new ArrayList<Skill>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public int getLife() {
        return life;
    }

    public void increaseLife(int life) {
        setLife(getLife() + life);
    }

    public void decreaseLife(int life) {
        setLife(getLife() - life);
    }

    /**
     * Returns the fighters items.
     * 
     * @return The fighters items.
     */
    public synchronized List<Item> getItems() {
        return items;
    }

    /**
     * Adds an item to the fighters items.
     * 
     * @param item
     */
    public synchronized void addItem(Item item) {
        getItems().add(item);
    }

    /**
     * Removes the item from the fighters items.
     * 
     * @param item
     *            Item to remove.
     */
    public synchronized void removeItem(Item item) {
        // List.remove uses Item.equals, which compares ids. This removes the first item with the
        // same id, not necessarily the same instance.
        getItems().remove(item);
    }

    /**
     * Returns a list with all items of the specified type.
     * 
     * @param type
     * @return
     */
    public synchronized List<Item> getItems(String type) {
        // A null type selects the items that have no type. Otherwise the match is exact and
        // case-sensitive. The result is a new list each time.
        List<Item> result = new ArrayList<Item>();
        Iterator<Item> iter = getItems().iterator();
        while (iter.hasNext()) {
            Item thisItem = iter.next();
            if (type == null ? thisItem.getType() == null : type.equals(thisItem.getType())) {
                result.add(thisItem);
            }
        }
        return result;
    }

    /**
     * Returns the Item with the corresponding ID.
     * 
     * @param _itemId
     * @return
     */
    public synchronized Item getItemById(String _itemId) {
        // Returns the first item whose id equals _itemId, or null if none does. Every stored item
        // must have a non-null id.
        Item i;
        for (Iterator<Item> iterator = items.iterator(); iterator.hasNext();) {
            i = iterator.next();
            if (i.getId().equals(_itemId)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the fighters skills.
     * 
     * @return Fighters skills.
     */
    public List<Skill> getSkills() {
        return skills;
    }

    /**
     * Adds a skill to the fighters skill set.
     * 
     * @param skill
     *            Skill to add.
     */
    public void addSkill(Skill skill) {
        getSkills().add(skill);
    }

    /**
     * Removes a skill from the fighters skill set.
     * 
     * @param skill
     *            Skill to remove.
     */
    public void removeSkill(Skill skill) {
        getSkills().remove(skill);
    }

    /**
     * Returns a list with all skills of the specified type.
     * 
     * @param type
     * @return
     */
    public synchronized List<Skill> getSkills(String type) {
        List<Skill> result = new ArrayList<Skill>();
        Iterator<Skill> iter = getSkills().iterator();
        while (iter.hasNext()) {
            Skill thisSkill = iter.next();
            if (type == null ? thisSkill.getType() == null : type.equals(thisSkill.getType())) {
                result.add(thisSkill);
            }
        }
        return result;
    }

    /**
     * Returns true if the fighters item set contains the specified item.
     * 
     * @param item
     *            The item to check.
     * @return True if the item was found, false otherwise.
     */
    public synchronized boolean hasItem(Item item) {
        // Matches by id through Item.equals, not by identity.
        return getItems().contains(item);
    }

    /**
     * Returns true if the fighters items contain the specified id.
     * 
     * @param id
     * @return
     */
    public synchronized boolean hasItemById(String id) {
        // Returns true on the first id match. Items with a null id throw.
        for (Item i : getItems()) {
            if (i.getId().equals(id))
                return true;
        }
        return false;
    }

    /**
     * Returns true if the fighters skills contain the specified skill
     * 
     * @param skill
     *            Skill to check.
     * @return True if the fighter has the skill, false otherwise.
     */
    public synchronized boolean hasSkill(Skill skill) {
        return getSkills().contains(skill);
    }

    /**
     * Returns true if the fighters skills contain the specified id.
     * 
     * @param id
     * @return
     */
    public synchronized boolean hasSkillById(String id) {
        for (Skill i : getSkills()) {
            if (i.getId().equals(id))
                return true;
        }
        return false;
    }
}
