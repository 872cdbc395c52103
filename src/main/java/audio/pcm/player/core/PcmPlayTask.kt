package audio.pcm.player.core

import android.content.ContentResolver
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.zly.media.silk.SilkDecoder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.concurrent.thread

/**
 * Plays one WeChat voice: copies it to a cache file, decodes the SILK data to 16-bit mono PCM at
 * [sampleRate] and streams that through an AudioTrack on a background thread. Starting a task
 * stops the one still playing.
 */
class PcmPlayTask(
    private val contentResolver: ContentResolver,
    private val uri: Uri,
    private val sampleRate: Int,
    private val callback: PcmPlayCallback?
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Volatile because stop and the next task's execute set it on other threads, while the
     * playback thread reads it.
     */
    @Volatile
    private var stopped = false

    fun execute() {
        synchronized(PcmPlayTask::class.java) {
            // The earlier task stops before its next buffer. Its thread still runs finally, so it
            // still posts its own onComplete.
            current?.stopped = true
            current = this
        }
        thread(name = "PcmPlayTask") { play() }
    }

    /** Stops the playback before its next buffer. */
    fun stop() {
        stopped = true
    }

    private fun play() {
        // File.createTempFile writes to java.io.tmpdir, which is the app's cache folder on Android.
        val silkFile = File.createTempFile("voice", ".silk")
        val pcmFile = File.createTempFile("voice", ".pcm")
        var track: AudioTrack? = null
        try {
            contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(silkFile).use { output ->
                    // WeChat writes one byte before the "#!SILK_V3" header; it is dropped as the
                    // merge code does, and kept when the file starts with the header itself.
                    val first = input.read()
                    if (first == '#'.code) output.write(first)
                    input.copyTo(output)
                }
            }
            // On a nonzero result the return still passes through finally, which deletes both temp
            // files and posts onComplete.
            if (SilkDecoder.a(silkFile.absolutePath, sampleRate, pcmFile.absolutePath) != 0) {
                Log.e("PcmPlayTask", "decode failed: $uri")
                return
            }
            // A negative error code from getMinBufferSize makes the AudioTrack constructor or the
            // buffer allocation throw, and the catch logs it.
            val bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val audioTrack = AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM)
            track = audioTrack
            audioTrack.play()
            post { it.onStart(uri) }
            val buffer = ByteArray(bufferSize)
            var played = 0L
            FileInputStream(pcmFile).use { input ->
                while (!stopped) {
                    val read = input.read(buffer)
                    if (read <= 0) break
                    audioTrack.write(buffer, 0, read)
                    played += read
                    // Two bytes per sample, one channel.
                    val position = (played * 1000 / (2L * sampleRate)).toInt()
                    post { it.onProgress(uri, position) }
                }
            }
        } catch (e: Exception) {
            Log.e("PcmPlayTask", "play failed: $uri", e)
        } finally {
            track?.run {
                stop()
                release()
            }
            silkFile.delete()
            pcmFile.delete()
            synchronized(PcmPlayTask::class.java) {
                // Clears current only if no newer task has replaced this one.
                if (current === this) current = null
            }
            // Posted last, after cleanup, so each task sends exactly one onComplete whether it
            // ended, failed or was stopped.
            post { it.onComplete(uri) }
        }
    }

    private fun post(event: (PcmPlayCallback) -> Unit) {
        // Without a callback, events are dropped and the lambdas never run.
        val target = callback ?: return
        mainHandler.post { event(target) }
    }

    companion object {
        private var current: PcmPlayTask? = null
    }
}
