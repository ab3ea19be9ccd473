/*
 * An immutable name and value pair. Nothing here changes the fields, so a new value means a new
 * Variable.
 */
package app.model;

/**
 * A user variable: tasks read it as {VAR_name} and may write it.
 */
public class Variable {

    private final String name;
    private final String value;

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
