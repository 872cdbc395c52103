/*
 * Click handler for the preview's play button. It toggles the activity's MediaPlayer between
 * playing and paused and updates the button icon and state label to match, and it refuses to act
 * until the player reports that it is prepared.
 */
package app.splash;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.AudioPreviewActivity;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final AudioPreviewActivity activity;

    public PlayPauseClickListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Until preparation finishes only a toast is shown, so the player is never started early.
        if (!activity.isPrepared) {
            Toast.makeText(activity, R.string.msg_media_not_ready, Toast.LENGTH_SHORT).show();
        } else {
            MediaPlayer player = activity.mediaPlayer;
            // A null player counts as not playing, so it takes the start branch, which then skips
            // the start call.
            if (player != null && player.isPlaying()) {
                ImageView playButton = activity.playButton;
                if (playButton != null) {
                    // The icon shows the action the next tap will perform: the play icon while
                    // paused, the pause icon while playing.
                    playButton.setImageResource(R.drawable.play);
                }
                TextView stateText = activity.playStateText;
                if (stateText != null) {
                    stateText.setText(R.string.pause);
                }
                // Pausing goes through the activity rather than calling the player directly.
                activity.pausePlayback();
            } else {
                ImageView playButton = activity.playButton;
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.pause);
                }
                TextView stateText = activity.playStateText;
                if (stateText != null) {
                    stateText.setText(R.string.play);
                }
                if (activity.isPrepared) {
                    MediaPlayer mediaPlayer = activity.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            }
        }
    }
}
