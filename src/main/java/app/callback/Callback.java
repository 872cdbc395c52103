package app.callback;

/**
 * A single callback reporting that an operation has finished.
 */
public interface Callback {
    void onComplete();
}
