/*
 * Wraps another Timeout and passes every deadline and timeout call straight to it, so a caller can
 * hold one object while the underlying Timeout is swapped.
 */
package timeouts;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * Forwards calls to a delegate.
 */
public class ForwardingTimeout extends Timeout {
    /**
     * Never null, because both the constructor and setDelegate reject null.
     */
    private Timeout delegate;

    /**
     * Creates a new forwarding timeout that forwards to {@code delegate}. The delegate may be
     * replaced after construction.
     */
    public ForwardingTimeout(Timeout delegate) {
        if(delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
    }

    @Override
    public boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override
    public Timeout clearDeadline() {
        // Mutators return the delegate's result rather than this wrapper, so chained calls
        // continue on the delegate.
        return this.delegate.clearDeadline();
    }

    @Override
    public long deadlineNanoTime() {
        return this.delegate.deadlineNanoTime();
    }

    /**
     * Returns this for chaining, and every later call goes to the new delegate.
     */
    public final ForwardingTimeout setDelegate(Timeout delegate) {
        if(delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
        return this;
    }

    public final Timeout getDelegate() {
        return this.delegate;
    }

    @Override
    public Timeout deadline(long deadlineNanoTime) {
        return this.delegate.deadline(deadlineNanoTime);
    }

    @Override
    public Timeout timeout(long timeout, TimeUnit unit) {
        return this.delegate.timeout(timeout, unit);
    }

    @Override
    public long timeoutNanos() {
        return this.delegate.timeoutNanos();
    }

    @Override
    public Timeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    @Override
    public void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }
}
