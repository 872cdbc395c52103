/*
 * Reports an icon tap to the adapter's listener with the holder's current adapter position, the
 * item's Uri and its display name; skipped while no listener is set. The position is read at click
 * time, not at bind time.
 */
package app.audio.list;

import android.view.View;

import com.wx.engine.model.VoiceModel;

public class IconClickListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    public final AudioListAdapter.AudioHolder holder;
    public final VoiceModel model;
    public final String name;


    public IconClickListener(AudioListAdapter adapter, AudioListAdapter.AudioHolder holder, VoiceModel model, String name) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemAction(holder.getAdapterPosition(), model.getUri(), name);
        }
    }
}
