/*
 * Callback that carries the single boolean outcome of an operation.
 */
package bridetix.ball.listener;

public interface BooleanListener {
    void onResult(boolean success);
}
