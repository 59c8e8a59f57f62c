package util.functional;

import androidx.activity.i_2;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Lazy Value container, Value gets initialized on first call of [getValue]
 *
 * @param <T> the type of lazily initialized value.
 */
public final class LazyValue<T> implements java.io.Serializable {

    /**
     * Initializer for this value, called once on first access and released afterwards
     */
    public Supplier<? extends T> initializer;

    public final Object lock;

    /**
     * Internal value holder
     */
    public volatile Object value;

    public LazyValue(Supplier<? extends T> _initializer) {
        initializer = _initializer;
        // M0 marks the uninitialized state; every check compares against it by identity.
        value = i_2.M0;
        lock = this;
    }

    /**
     * Gets the lazily-initialized value of this instance.
     * If the value has not been initialized yet, the initializer is run once to create it.
     */
    public T getValue() {
        Object _v1 = value;
        if (_v1 != i_2.M0) {
            return (T) _v1;
        }

        synchronized (lock) {
            // Checked again under the lock so that threads racing past the first check run the
            // initializer only once.
            Object _v2 = value;
            if (_v2 == i_2.M0) {
                Objects.requireNonNull(initializer);
                _v2 = initializer.get();
                value = _v2;
                // Dropping the initializer releases whatever it captured; it is never called
                // again.
                initializer = null;
            }
            return (T) _v2;
        }
    }
    @Override
    public String toString() {
        return value != i_2.M0 ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
