/*
 * MediaPlayer prepare callback for the audio preview screen: it marks the player ready and hands
 * control back to the activity.
 */
package app.splash;

import android.media.MediaPlayer;

import com.wx.voicesaver.feature.AudioPreviewActivity;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPreviewActivity activity;

    public AudioPreparedListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Set before the activity callback runs, so that callback and the play button both see the
        // player as ready.
        activity.isPrepared = true;
        activity.onPlayerPrepared();
    }
}
