/*
 * Forwards the Uri of the item bound to a row to the adapter's AudioItemListener when clicked, and
 * does nothing while no listener is set.
 */
package app.audio.list;

import android.view.View;

import com.wx.engine.model.VoiceModel;

public class AudioClickListener implements View.OnClickListener {

    public final AudioListAdapter adapter;
    public final VoiceModel model;

    public AudioClickListener(AudioListAdapter adapter, VoiceModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onUriClicked(model.getUri());
        }
    }
}
