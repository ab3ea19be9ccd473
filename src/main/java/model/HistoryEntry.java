/*
 * Immutable record of one run for the history list. HistoryStore fills name with the formatted
 * date-time, description with the run's log and executionCount with the number of tasks run.
 */
package model;

/**
 * One run of a tag's tasks: the tag id, when it ran, the run's log and how many tasks ran.
 */
public class HistoryEntry {

    private final String id;
    private final String name;
    private final String description;
    private final int executionCount;

    public HistoryEntry(String id, String name, String description, int executionCount) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.executionCount = executionCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getExecutionCount() {
        return executionCount;
    }
}
