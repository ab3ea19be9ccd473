/*
 * Immutable pair of a tag id and its user-given name, as stored in the white list.
 */
package data;

/**
 * A white-listed tag: its id and the name the user gave it.
 */
public class TagData {

    private final String id;
    private final String name;

    public TagData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
