package util.functional;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents a generic pair of two values.
 * <br>
 * There is no meaning attached to values in this class, it can be used for any purpose.<br>
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 *
 * @param <A> the type of the first value.
 * @param <B> the type of the second value.
 */
public final class Pair<A, B> implements Serializable {
    /** The first value. */
    public final A first;

    /** The second value. */
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof ignores type parameters, so pairs of different generic types with equal
        // components are equal.
        if (!(o instanceof Pair)) return false;

        Pair pair = (Pair) o;

        if (!Objects.equals(first, pair.first)) return false;
        if (!Objects.equals(second, pair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null component hashes as 0; for example (null, null) hashes to 0 and (x, null) to 31
        // times x's hash.
        int result = first == null ? 0 : first.hashCode();
        result = 31 * result + (second == null ? 0 : second.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ')';
    }

}
