package util.functional;

import java.util.Objects;

/**
 * Representation of the result of an operation; a failure is held in a {@link Failure}.
 *
 * @param <T> the type of the value in case of success.
 */
public final class Result<T> implements java.io.Serializable {

    /**
     * The exception if the given result is a failure, or `null` otherwise
     */
    public static Throwable exceptionOrNull(Object result) {
        // Anything that is not a Failure counts as success, including null, which yields null.
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    /** A container for the exception of a failed operation */
    public static final class Failure implements java.io.Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Objects.requireNonNull(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object other) {
            // Failures are equal by their exceptions, and hashCode uses the exception's own hash
            // to match.
            return other instanceof Failure && Objects.equals(this.exception, ((Failure) other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

}
