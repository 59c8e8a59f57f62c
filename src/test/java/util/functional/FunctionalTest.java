/*
 * Checks the util.functional helpers. LazyValue builds its value once on the first getValue and
 * then drops its initializer. Pair compares by its two parts, and Result.exceptionOrNull gives an
 * exception only for a Result.Failure.
 */
package util.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class FunctionalTest {

    @Test
    public void lazyValueRunsItsInitializerOnceOnFirstUseAndReleasesIt() {
        AtomicInteger runs = new AtomicInteger();
        LazyValue<String> lazy = new LazyValue<>(() -> "value " + runs.incrementAndGet());
        // toString before use reports that the value is not initialized, without running the
        // initializer, so runs stays 0.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(0, runs.get());

        assertEquals("value 1", lazy.getValue());
        assertEquals("value 1", lazy.getValue());
        assertEquals(1, runs.get());
        // initializer is null once the value exists, so the lambda and what it captures are no
        // longer held.
        assertNull(lazy.initializer);
        assertEquals("value 1", lazy.toString());
    }

    @Test
    public void pairsAreEqualByTheirPartsWhateverTheirTypes() {
        Pair<Object, Object> objects = new Pair<>("a", 1);
        Pair<String, Integer> typed = new Pair<>("a", 1);
        // Generic types are erased, so a Pair<Object, Object> and a Pair<String, Integer> with
        // equal parts are equal and hash alike.
        assertEquals(objects, typed);
        assertEquals(objects.hashCode(), typed.hashCode());
        assertNotEquals(typed, new Pair<>("a", 2));
        assertNotEquals(typed, new Pair<>("b", 1));
        assertEquals(new Pair<>(null, null), new Pair<>(null, null));
        // Two null parts are allowed and hash to 0.
        assertEquals(0, new Pair<>(null, null).hashCode());
        assertEquals("(a, 1)", typed.toString());
    }

    @Test
    public void resultGivesTheExceptionOfAFailureOnly() {
        IllegalStateException problem = new IllegalStateException("broken");
        assertSame(problem, Result.exceptionOrNull(new Result.Failure(problem)));
        assertNull(Result.exceptionOrNull("a value"));
        assertNull(Result.exceptionOrNull(null));

        assertEquals(new Result.Failure(problem), new Result.Failure(problem));
        assertEquals(problem.hashCode(), new Result.Failure(problem).hashCode());
        // Failures are equal only for the same exception instance, since Throwable compares by
        // identity; an equal message is not enough.
        assertNotEquals(new Result.Failure(problem), new Result.Failure(new IllegalStateException("broken")));
    }
}
