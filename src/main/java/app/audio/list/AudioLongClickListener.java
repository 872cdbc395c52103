/*
 * On a long press on the audio bar, switches the adapter's selection mode on or off, starting the
 * selection with this row's item.
 */
package app.audio.list;

import android.view.View;

import com.wx.engine.model.VoiceModel;

public class AudioLongClickListener implements View.OnLongClickListener {

    public final AudioListAdapter adapter;
    public final AudioListAdapter.AudioHolder holder;
    public final VoiceModel model;

    public AudioLongClickListener(AudioListAdapter adapter, AudioListAdapter.AudioHolder holder, VoiceModel model) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.toggleSelectionMode(holder, model);
        // Returning true consumes the long press, so no ordinary click is sent after it.
        return true;
    }
}
