/*
 * Forwards the Uri of the tapped row's item to AudioAdapter's listener, and does nothing while no
 * listener is set.
 */
package app.audio.list;

import android.view.View;

import com.wx.engine.model.VoiceModel;

public class PlayClickListener implements View.OnClickListener {

    public final AudioAdapter adapter;
    public final VoiceModel model;

    public PlayClickListener(AudioAdapter adapter, VoiceModel model) {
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
