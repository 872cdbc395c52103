/*
 * Hands the row's holder to the adapter's dragListener on any touch of the handle and consumes the
 * event; dragListener must be set before rows can be touched.
 */
package app.audio.list;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {

    public final AudioAdapter adapter;
    public final AudioAdapter.MergeHolder holder;

    public DragTouchListener(AudioAdapter adapter, AudioAdapter.MergeHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        adapter.dragListener.onItemChanged(holder);
        return true;
    }
}
