/*
 * While selection mode is on, a tap on the row clicks its checkbox, so the checkbox's listener
 * toggles the selection; otherwise the tap does nothing.
 */
package app.audio.list;

import android.view.View;

public class HolderClickListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    public final AudioListAdapter.AudioHolder holder;

    public HolderClickListener(AudioListAdapter adapter, AudioListAdapter.AudioHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            holder.checkBox.performClick();
        }
    }
}
