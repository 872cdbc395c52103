package app.splash;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event of the view it is attached to.
 */
public final class AudioTouchBlocker implements View.OnTouchListener {
    public static final AudioTouchBlocker INSTANCE = new AudioTouchBlocker();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event as handled, so the view never acts on it.
        return true;
    }
}
