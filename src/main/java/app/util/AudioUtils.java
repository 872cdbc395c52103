package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import app.audio.config.AudioConfig;
import app.ratedialog.RateDialog;
import app.ratedialog.RatingListener;
import app.voice.VoiceRepository;
import de.sciss.jump3r.lowlevel.LameEncoder;
import media.store.MediaStoreUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;

/**
 * Shared helpers: streams and files, preferences, dates and durations, intents, the rate dialog,
 * and the PCM to WAV / MP3 export into MediaStore.
 */
public final class AudioUtils {

    private static final String TAG = "AudioUtils";

    private AudioUtils() {
    }

    // ── streams and files ───────────────────────────────────

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Skips count bytes, reading where skip() stops short; returns how many were skipped.
     */
    public static long skipBytes(InputStream input, long count) {
        // A null stream skips nothing and returns 0.
        if (input == null) {
            return 0;
        }
        long skipped = 0;
        try {
            while (skipped < count) {
                long n = input.skip(count - skipped);
                // skip() may return 0 before the end of the stream. Reading one byte tells the end
                // apart and moves one byte forward.
                if (n <= 0) {
                    if (input.read() == -1) {
                        break;
                    }
                    n = 1;
                }
                skipped += n;
            }
        } catch (IOException e) {
            // An IOException stops the loop, and the bytes skipped so far are returned.
            Log.e(TAG, "skipBytes: " + e.getMessage());
        }
        return skipped;
    }

    /**
     * A file of that name in the app's cache folder; needs the context that WXApp gives
     * VoiceRepository.
     */
    public static String cacheFilePath(String name) {
        Context context = VoiceRepository.getInstance().context;
        // Fails fast rather than building a path without a cache folder.
        if (context == null) {
            throw new IllegalStateException("cacheFilePath: VoiceRepository has no context");
        }
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The one temp file a SILK voice is copied to before decoding.
     */
    public static String tempSilkPath() {
        // Every call gives the same path, so each copy replaces the last one.
        return cacheFilePath("_temp_voice.silk");
    }

    /**
     * The _data column of the first row, or null when there is none.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (context == null || uri == null) {
            return null;
        }
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // A cursor without the column also gives null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataColumn: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The mime type for the name's extension, or null when it is unknown.
     */
    public static String getMimeType(String name) {
        // A name with no dot has no extension, so it gives null.
        if (TextUtils.isEmpty(name) || name.lastIndexOf('.') < 0) {
            return null;
        }
        // Lowercased with Locale.ROOT so the result does not depend on the device language. For
        // example, "a.MP3" looks up "mp3".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * The file name without its extension, as the voice lists show it.
     */
    public static String getDisplayName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name like ".silk" whole. "a.b.mp3" gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    // ── account folders ─────────────────────────────────────

    /**
     * WeChat names each account's folder under MicroMsg by a 32-digit hex hash.
     */
    public static boolean isAccountFolderName(String name) {
        // Exactly 32 hex digits, in either case. Anything longer or shorter fails.
        return name != null && name.matches("[0-9a-fA-F]{32}");
    }

    /**
     * The last segment of a folder name or path, e.g. "MicroMsg/0123…ef/" gives "0123…ef".
     */
    public static String getAccountId(String folderName) {
        if (folderName == null) {
            return "";
        }
        String name = folderName.trim();
        // Trailing slashes are stripped first, so "x/abc/" gives "abc". A name with no slash is
        // returned whole, and "/" gives "".
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    // ── preferences (<package>_prefs) ───────────────────────

    /** Every caller keeps a Boolean. */
    public static void putPreference(Context context, String key, Object value) {
        // A value that is not a Boolean throws ClassCastException. A null value throws on
        // unboxing.
        AccountPrefs.INSTANCE.getPrefs(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    /** The Boolean under key; a missing key gives the default. */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        return AccountPrefs.INSTANCE.getPrefs(context).getBoolean(key, (Boolean) defaultValue);
    }

    // ── display ─────────────────────────────────────────────

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive dp. For example, 10 dp at density
        // 2.625 is 26.25 + 0.5, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both times are read in the device's default time zone.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The day of a time in ms, e.g. "2024-05-01".
     */
    public static String formatDay(long timeMillis) {
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on, of a length in ms.
     */
    public static String formatDuration(long millis) {
        // A negative length counts as 0, and partial seconds are cut off. For example, 3725000 ms
        // gives "1:02:05" and 59999 ms gives "00:59".
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean containsAny(List<String> list, List<String> candidates) {
        // A null list on either side gives false, and so do empty candidates.
        if (list == null || candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (list.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    // ── app info and intents ────────────────────────────────

    /**
     * The installed version name, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens this app's store page in the store app, else in the browser; a null context does
     * nothing.
     */
    public static void openAppStore(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        try {
            // The market: scheme opens the store app. When no app handles it, the https page is
            // tried.
            context.startActivity(viewIntent(context, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(viewIntent(context,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "openAppStore: no app to open the store page");
            }
        }
    }

    private static Intent viewIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "sendEmail: no mail app");
        }
    }

    public static void shareAudio(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read a content uri it has no permission for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "shareAudio: no app to share with");
        }
    }

    /**
     * Shows the star dialog unless the user has already rated ("has_rate", which the rating
     * listeners set) or the screen is closing.
     */
    public static void showRateDialog(Activity activity, int iconRes, String message, RatingListener listener) {
        if (activity == null || activity.isFinishing()
                || Boolean.TRUE.equals(getPreference(activity, "has_rate", Boolean.FALSE))) {
            return;
        }
        RateDialog dialog = new RateDialog(activity);
        dialog.logoDrawable = ContextCompat.getDrawable(activity, iconRes);
        dialog.message = message;
        dialog.listener = listener;
        dialog.show();
    }

    // ── PCM export ──────────────────────────────────────────

    /**
     * Writes the PCM as a WAV file (44-byte RIFF header, then the samples) and closes both
     * streams. Returns the length in whole seconds (the unit MediaUriInfo.duration is read in; at
     * least 1 for any data), or 0 when nothing was written.
     */
    public static long pcmToWav(InputStream pcm, OutputStream os, int sampleRate, int channels, int bits) {
        // The method owns both streams: they are closed on every path, this early return included.
        if (pcm == null || os == null) {
            closeQuietly(pcm);
            closeQuietly(os);
            return 0;
        }
        try {
            // The header needs the data length first: a file stream knows what is left, any other
            // stream is read into memory.
            long dataLength;
            byte[] data = null;
            if (pcm instanceof FileInputStream) {
                FileInputStream fileInput = (FileInputStream) pcm;
                // Only the bytes after the current position count, so a stream that was already
                // read from is not counted twice.
                dataLength = fileInput.getChannel().size() - fileInput.getChannel().position();
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = pcm.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                data = bytes.toByteArray();
                dataLength = data.length;
            }
            // For example, 24000 Hz, mono, 16-bit gives 48000 bytes per second.
            int byteRate = sampleRate * channels * bits / 8;
            os.write(wavHeader(dataLength, sampleRate, channels, bits));
            if (data != null) {
                os.write(data);
            } else {
                byte[] buffer = new byte[8192];
                long left = dataLength;
                int len;
                // Copies at most dataLength bytes, so the body does not run past what the header
                // announces.
                while (left > 0 && (len = pcm.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    os.write(buffer, 0, len);
                    left -= len;
                }
            }
            os.flush();
            return durationSeconds(dataLength, byteRate);
        } catch (IOException e) {
            Log.e(TAG, "pcmToWav: " + e.getMessage());
            return 0;
        } finally {
            closeQuietly(pcm);
            closeQuietly(os);
        }
    }

    private static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bits) {
        int byteRate = sampleRate * channels * bits / 8;
        byte[] header = new byte[44];
        writeAscii(header, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        writeInt(header, 4, (int) (36 + dataLength));
        writeAscii(header, 8, "WAVE");
        writeAscii(header, 12, "fmt ");
        // A PCM fmt chunk is 16 bytes long. Format code 1 on the next line means uncompressed PCM.
        writeInt(header, 16, 16);
        writeShort(header, 20, 1);
        writeShort(header, 22, channels);
        writeInt(header, 24, sampleRate);
        writeInt(header, 28, byteRate);
        // Block align is the bytes per frame. For example, mono 16-bit gives 2.
        writeShort(header, 32, channels * bits / 8);
        writeShort(header, 34, bits);
        writeAscii(header, 36, "data");
        writeInt(header, 40, (int) dataLength);
        return header;
    }

    private static void writeAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    /**
     * WAV fields are little-endian, so the low byte goes first.
     */
    private static void writeInt(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
        target[offset + 2] = (byte) (value >> 16);
        target[offset + 3] = (byte) (value >> 24);
    }

    private static void writeShort(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }

    /**
     * Whole seconds, rounded, and at least 1 when there is any data.
     */
    private static long durationSeconds(long dataLength, int byteRate) {
        if (byteRate <= 0 || dataLength <= 0) {
            return 0;
        }
        // Rounded to the nearest second and raised to at least 1. For example, 72000 bytes at
        // 48000 bytes per second is 1.5, which gives 2. 1000 bytes rounds to 0, which becomes 1.
        return Math.max(1, Math.round((double) dataLength / byteRate));
    }

    /**
     * Encodes the PCM file (what SilkDecoder writes: 24000 Hz, mono, 16-bit) to MP3 with AudioConfig's
     * bit rate and quality, as a new MediaStore row named fileName under mediaPath. Returns the
     * row's Uri, or null when nothing could be written (the row is then removed).
     */
    public static Uri exportPcmToMp3(ContentResolver resolver, String pcmPath, String mediaPath, String fileName) {
        File pcmFile = new File(pcmPath);
        // A missing or empty file returns before any MediaStore row is created.
        if (!pcmFile.isFile() || pcmFile.length() == 0) {
            return null;
        }
        AudioConfig config = new AudioConfig();
        config.sampleRate = 24000;
        config.channelCount = 1;
        ContentValues values = MediaStoreUtils.buildMediaValues(mediaPath, fileName, "audio/mpeg", 0, 0);
        Uri uri = resolver.insert(MediaStoreUtils.AUDIO_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        InputStream input = null;
        OutputStream output = null;
        LameEncoder encoder = null;
        try {
            input = new FileInputStream(pcmFile);
            output = resolver.openOutputStream(uri);
            if (output == null) {
                throw new IOException("no output stream for " + uri);
            }
            // Skipped before the encoder sees any data, so the offset bytes are never encoded.
            skipBytes(input, config.startOffset);
            // 16-bit signed little-endian samples, the layout the PCM file is read in.
            AudioFormat source = new AudioFormat(config.sampleRate, 16, config.channelCount, true, false);
            int mode = config.channelCount == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
            encoder = new LameEncoder(source, config.bitRate, mode, config.quality, false);
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            long pcmLength = 0;
            int filled;
            // readFully keeps every buffer full except the last one.
            while ((filled = readFully(input, pcm)) > 0) {
                pcmLength += filled;
                int encoded = encoder.encodeBuffer(pcm, 0, filled, mp3);
                output.write(mp3, 0, encoded);
            }
            // encodeFinish writes out the frames the encoder still holds. Without it the end of
            // the audio is lost.
            output.write(mp3, 0, encoder.encodeFinish(mp3));
            output.flush();
            // Closed before the row is updated so the size read in updateAudioEntry sees all the
            // bytes. Setting it to null keeps the catch from closing it again.
            closeQuietly(output);
            output = null;
            // 2 bytes per 16-bit sample. For example, 24000 × 1 × 2 gives 48000 bytes per second.
            long duration = durationSeconds(pcmLength, config.sampleRate * config.channelCount * 2);
            if (duration <= 0) {
                // Thrown so the catch below removes the empty row.
                throw new IOException("empty PCM " + pcmPath);
            }
            updateAudioEntry(resolver, values, uri, duration);
            return uri;
        } catch (Exception e) {
            Log.e(TAG, "exportPcmToMp3: " + e.getMessage());
            closeQuietly(output);
            // A failed export never leaves a half-written row behind.
            MediaStoreUtils.tryDelete(resolver, uri);
            return null;
        } finally {
            // The encoder and the input are released on success and failure alike.
            if (encoder != null) {
                encoder.close();
            }
            closeQuietly(input);
        }
    }

    /**
     * Fills the buffer unless the stream ends first; returns the bytes read.
     */
    private static int readFully(InputStream input, byte[] buffer) throws IOException {
        int filled = 0;
        int len;
        // A short read does not end the loop. Only the end of the stream returns fewer bytes than
        // the buffer holds.
        while (filled < buffer.length && (len = input.read(buffer, filled, buffer.length - filled)) != -1) {
            filled += len;
        }
        return filled;
    }

    /**
     * Finishes a row written through buildMediaValues: the duration and the file's size, and from
     * Android 10 on IS_PENDING cleared so other apps see the file. The insert's values are cleared
     * first, so a name the provider changed on insert is kept.
     */
    public static void updateAudioEntry(ContentResolver resolver, ContentValues values, Uri uri, long duration) {
        values.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // IS_PENDING exists from Android 10 on. Older versions have no pending state to clear.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        }
        values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r")) {
            // The size is stored only when the descriptor reports a positive one.
            if (fd != null && fd.getStatSize() > 0) {
                values.put(MediaStore.MediaColumns.SIZE, fd.getStatSize());
            }
        } catch (Exception e) {
            // An unknown size does not stop the duration and pending flag from being saved.
            Log.w(TAG, "updateAudioEntry: size unknown, " + e.getMessage());
        }
        try {
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "updateAudioEntry: " + e.getMessage());
        }
    }
}
