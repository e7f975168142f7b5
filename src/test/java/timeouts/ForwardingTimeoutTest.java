/*
 * Checks that ForwardingTimeout sends timeout and deadline calls to its current delegate and that
 * setDelegate moves later calls to a new one. It also checks that a null delegate or a negative
 * timeout is rejected. Finally it checks that throwIfReached throws InterruptedIOException once a
 * deadline has passed or the thread is interrupted.
 */
package timeouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class ForwardingTimeoutTest {
    @Test
    public void callsReachTheDelegateAndSetDelegateSwitchesIt() {
        Timeout first = new Timeout();
        ForwardingTimeout forwarding = new ForwardingTimeout(first);

        // timeout, deadline and clearDeadline are expected to return the delegate itself, while
        // setDelegate below returns the wrapper.
        assertSame(first, forwarding.timeout(2, TimeUnit.SECONDS));
        assertEquals(TimeUnit.SECONDS.toNanos(2), first.timeoutNanos());
        assertSame(first, forwarding.deadline(12345L));
        assertTrue(first.hasDeadline());
        assertEquals(12345L, forwarding.deadlineNanoTime());
        assertSame(first, forwarding.clearDeadline());
        assertFalse(forwarding.hasDeadline());
        forwarding.clearTimeout();
        assertEquals(0, first.timeoutNanos());

        Timeout second = new Timeout();
        assertSame(forwarding, forwarding.setDelegate(second));
        assertSame(second, forwarding.getDelegate());
        forwarding.timeout(5, TimeUnit.MILLISECONDS);
        assertEquals(TimeUnit.MILLISECONDS.toNanos(5), second.timeoutNanos());
        // The old delegate keeps its cleared timeout of 0, which shows the 5 ms call reached only
        // the new delegate.
        assertEquals(0, first.timeoutNanos());
    }

    @Test
    public void nullDelegateAndNegativeTimeoutAreRejected() {
        assertThrows(IllegalArgumentException.class, () -> new ForwardingTimeout(null));
        ForwardingTimeout forwarding = new ForwardingTimeout(new Timeout());
        assertThrows(IllegalArgumentException.class, () -> forwarding.setDelegate(null));
        assertThrows(IllegalArgumentException.class, () -> forwarding.timeout(-1, TimeUnit.SECONDS));
    }

    @Test
    public void throwIfReachedAfterThePassedDeadlineAndWhenInterrupted() throws Exception {
        ForwardingTimeout forwarding = new ForwardingTimeout(new Timeout());
        // With no deadline, and then with a deadline an hour ahead, throwIfReached must return
        // without throwing.
        forwarding.throwIfReached();
        forwarding.deadline(System.nanoTime() + TimeUnit.HOURS.toNanos(1));
        forwarding.throwIfReached();

        // A deadline one nanosecond before now already counts as passed.
        forwarding.deadline(System.nanoTime() - 1);
        assertThrows(InterruptedIOException.class, forwarding::throwIfReached);

        forwarding.clearDeadline();
        // The deadline is cleared first, so only the interrupt flag can make the next call throw.
        Thread.currentThread().interrupt();
        try {
            assertThrows(InterruptedIOException.class, forwarding::throwIfReached);
        } finally {
            // Clears the interrupt flag so that it does not carry over into later tests on this
            // thread.
            Thread.interrupted();
        }
    }
}
