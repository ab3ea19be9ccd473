/*
 * Wraps a handler so that a LiveData of UiEvent calls it only with content not yet taken. A null
 * event, an event already taken or null content calls nothing.
 */
package app.event;

import androidx.lifecycle.Observer;

/**
 * Builds LiveData observers that unwrap each UiEvent once and hand its content to a handler.
 */
public final class ObserverFactory {

    public interface EventHandler<T> {
        void onEvent(T content);
    }

    private ObserverFactory() {}

    public static <T> Observer<UiEvent<T>> create(EventHandler<T> handler) {
        return event -> {
            T content = (event != null) ? event.getContentIfNotHandled() : null;
            if (content != null) {
                handler.onEvent(content);
            }
        };
    }
}
