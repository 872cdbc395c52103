package audio.pcm.player.core

import android.net.Uri

/**
 * Playback events of a [PcmPlayTask], all on the main thread.
 */
interface PcmPlayCallback {
    /**
     * Posted once the AudioTrack has started, so a voice that fails to decode gets onComplete
     * without onStart.
     */
    fun onStart(uri: Uri)

    /** [currentPosition] is the played time in ms. */
    fun onProgress(uri: Uri, currentPosition: Int)

    /** Also called when playback fails or is stopped by the next task. */
    fun onComplete(uri: Uri)
}
