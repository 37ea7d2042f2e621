/*
 * Holds script code as a string with a type tag; BSH is the only listed type.
 */
package de.sollanix.code42.api;

public interface Executable {
    public enum Type {
        BSH
    };

    public static final String TYPE_BSH = "BSH";

    public String getType();

    public void setCode(String code);

    public String getCode();
}
