/*
 * A MutableLiveData whose setValue raises a shared flag and whose observers are wrapped, so that
 * only a delivery that clears the flag reaches them.
 */
package app.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-shot values: each value set is delivered once, and not again to an observer
 * that attaches later.
 */
public class EventLiveData extends MutableLiveData<Object> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, Observer<? super Object> observer) {
        super.observe(owner, value -> {
            // All observers share one flag, so with two observers only the first to receive a
            // value sees it. A value set before anyone observes stays pending and reaches the
            // first observer.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(Object value) {
        pending.set(true);
        super.setValue(value);
    }
}
