/*
 * Holds one value together with a flag that the first read sets.
 */
package app.event;

/**
 * A value that a view model emits once: the first reader takes it, later readers get null, so a
 * screen rebuilt after a rotation does not handle it again.
 */
public class UiEvent<T> {

    private final T content;
    private boolean handled;

    public UiEvent(T content) {
        this.content = content;
    }

    /**
     * The method is synchronized, so two threads reading at once still get the content only once.
     * Null content reads as null either way.
     */
    public synchronized T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
