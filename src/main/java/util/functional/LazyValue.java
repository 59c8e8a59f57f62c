package util.functional;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Lazy Value container, Value gets initialized on first call of [getValue]
 *
 * @param <T> the type of lazily initialized value.
 */
public final class LazyValue<T> implements java.io.Serializable {

    /** The value of a LazyValue whose initializer has not run yet. */
    private static final Object UNINITIALIZED_VALUE = new Object();

    /**
     * Initializer for this value, called once on first access and released afterwards
     */
    public Supplier<? extends T> initializer;

    public final Object lock;

    /**
     * Internal value holder
     */
    public volatile Object value;

    public LazyValue(Supplier<? extends T> initializer) {
        this.initializer = initializer;
        // UNINITIALIZED_VALUE marks the uninitialized state; every check compares against it by
        // identity.
        value = UNINITIALIZED_VALUE;
        lock = this;
    }

    /**
     * Gets the lazily-initialized value of this instance.
     * If the value has not been initialized yet, the initializer is run once to create it.
     */
    public T getValue() {
        Object current = value;
        if (current != UNINITIALIZED_VALUE) {
            return (T) current;
        }

        synchronized (lock) {
            // Checked again under the lock so that threads racing past the first check run the
            // initializer only once.
            Object result = value;
            if (result == UNINITIALIZED_VALUE) {
                Objects.requireNonNull(initializer);
                result = initializer.get();
                value = result;
                // Dropping the initializer releases whatever it captured; it is never called
                // again.
                initializer = null;
            }
            return (T) result;
        }
    }
    @Override
    public String toString() {
        return value != UNINITIALIZED_VALUE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
