/*
 * Robolectric tests for the merge screen and the export rules beneath it: reordering and playing
 * voices, merged and per-voice WAV and MP3 export into MediaStore, how each kind of source uri is
 * resolved, and bad, empty and single-voice input. Each test starts from SampleDevice.install.
 * open() starts MergeActivity with a voice list, export() fills the export dialog as a user would
 * and returns the intent of the screen the job opens, and landed() checks the saved MediaStore row
 * and its file. Expected WAV sizes are a 44-byte header plus FRAME bytes per voice frame, where
 * frames() gives a voice's frame count.
 */
package com.wx.voicesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.ExportType;
import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.AudioPreviewActivity;
import com.wx.voicesaver.feature.merge.MergeActivity;
import com.wx.voicesaver.feature.result.ExportResultActivity;

import app.ui.touch.DragStateListener;
import app.ui.touch.SwipeTouchCallback;
import app.voice.VoiceRepository;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import media.query.MediaUriUtils;
import media.store.MediaStoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 6 (the merge screen) and the merge / WAV / MP3 / MediaStore rules under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MergeExportTest {
    /** A SILK frame decodes to 20 ms of 24 kHz 16-bit mono PCM. */
    static final int FRAME = 960;

    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
    }

    @Test
    public void mergeScreenReordersPlaysAndExportsMergedAndSeparateFiles() throws Exception {
        SampleDevice.launch();
        ArrayList<VoiceModel> voices = new ArrayList<>();
        for (Pair<String, ArrayList<VoiceModel>> day : VoiceRepository.getInstance().cache) {
            voices.addAll(day.second);
        }
        MergeActivity merge = open(voices);
        RecyclerView list = merge.findViewById(R.id.recyclerView);
        // getChildCount counts only laid-out rows, so this relies on all five voices fitting on
        // the 800dp-tall screen set by @Config.
        assertEquals(5, list.getChildCount());
        VoiceModel first = voices.get(0);
        VoiceModel second = voices.get(1);

        // Dropping row 0 past row 1 swaps them in the activity's own voiceModels list, not only on
        // screen.
        drag(list, 0, 1);
        assertEquals(second, merge.voiceModels.get(0));
        assertEquals(first, merge.voiceModels.get(1));

        AtomicInteger played = new AtomicInteger();
        // The listener adds up the bytes written to any AudioTrack, so played counts PCM bytes.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        list.getChildAt(0).findViewById(R.id.layout_audio).performClick();
        // Row 0 now shows the second voice. The wait ends only when exactly its frame count times
        // 960 bytes have played, for example 2880 bytes for 3 frames.
        SampleDevice.waitFor(() -> played.get() == frames(second) * FRAME);

        // Order does not matter here, since the merged file holds every voice's frames once.
        int total = 0;
        for (VoiceModel v : voices) {
            total += frames(v);
        }
        Intent preview = export(merge, "mix", R.id.rb_wav, true);
        assertEquals(AudioPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("_rate", false));
        // A merged WAV is the header plus all frames. For example, 50 frames in total give 44 +
        // 48000 = 48044 bytes, which is one second of 24 kHz 16-bit mono audio.
        byte[] wav = landed(preview.getParcelableExtra("_uris"), "merge_mix.wav", 44 + total * FRAME, 1);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // A size of -1 skips the exact length check; landed still compares the SIZE column with
        // the real file.
        byte[] mp3 = landed(export(merge, "mix", R.id.rb_mp3, true).getParcelableExtra("_uris"), "merge_mix.mp3", -1, 1);
        assertMpeg(mp3);

        Intent result = export(merge, "each", R.id.rb_wav, false);
        assertEquals(ExportResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("_success", false));
        ArrayList<Uri> files = result.getParcelableArrayListExtra("_uris");
        assertEquals(5, files.size());
        for (int i = 0; i < 5; i++) {
            // Sizes come from merge.voiceModels, so file i must follow the order on screen after
            // the drag, not the original list.
            landed(files.get(i), "merge_each_" + (i + 1) + ".wav", 44 + frames(merge.voiceModels.get(i)) * FRAME, 1);
        }
        files = export(merge, "each", R.id.rb_mp3, false).getParcelableArrayListExtra("_uris");
        assertEquals(5, files.size());
        // Only the last MP3 is checked in full; the count of five uris covers the rest.
        assertMpeg(landed(files.get(4), "merge_each_5.mp3", -1, 1));
    }

    @Test
    public void mediaValuesAndFilePathRules() throws Exception {
        // According to these asserts, slashes around the folder are stripped, a null MIME type is
        // taken from the .wav name, the row starts pending, a positive duration is kept and a
        // negative size is left out.
        ContentValues values = MediaStoreUtils.buildMediaValues("/Music/VoiceOutput/", "a.wav", null, 7, -5);
        assertEquals("Music/VoiceOutput", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("a.wav", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("audio/x-wav", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(values.getAsBoolean(MediaStore.MediaColumns.IS_PENDING));
        assertEquals(7L, (long) values.getAsLong(MediaStore.Audio.AudioColumns.DURATION));
        assertFalse(values.containsKey(MediaStore.MediaColumns.SIZE));
        // An empty MIME type falls back to audio/mpeg, a zero duration is left out and a positive
        // size is stored.
        values = MediaStoreUtils.buildMediaValues("Music", "", "", 0, 12);
        assertEquals("", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("audio/mpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(12L, (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
        assertFalse(values.containsKey(MediaStore.Audio.AudioColumns.DURATION));

        // each source kind is read: a file path, a MediaStore row's _data, and a document through the resolver
        File file = SampleDevice.voice("x", "msg_1.amr", 3, 0);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A MediaStore row whose bytes are written through the resolver, so it has a _data path to
        // resolve.
        Uri row = resolver.insert(MediaStoreUtils.AUDIO_CONTENT_URI,
                MediaStoreUtils.buildMediaValues("Download", "v.amr", "audio/amr", 0, 0));
        try (OutputStream os = resolver.openOutputStream(row)) {
            os.write(Files.readAllBytes(SampleDevice.voice("x", "msg_2.amr", 4, 0).toPath()));
        }
        Uri document = DocumentsContract.buildDocumentUriUsingTree(SampleDevice.pickedTree(),
                SampleDevice.TREE_ID + "/MicroMsg/" + SampleDevice.ACCOUNT + "/voice2/x/msg_3.amr");
        // The file is written after the uri is built, because the uri only names its path under
        // the picked tree.
        SampleDevice.voice("x", "msg_3.amr", 5, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(file.getPath(), MediaUriUtils.getFilePathFromUri(activity, Uri.fromFile(file)));
        String data = MediaUriUtils.getFilePathFromUri(activity, row);
        assertTrue(data, data.endsWith("Download/v.amr"));
        // the documents provider has no _data column: no path, so the export copies through the resolver
        assertNull(MediaUriUtils.getFilePathFromUri(activity, document));
        // a Downloads document whose id is not a number (as on recent systems) has no path either
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        shadowOf(activity.getPackageManager()).addProviderIfNotPresent(downloads).authority = "com.android.providers.downloads.documents";
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        assertNull(MediaUriUtils.getFilePathFromUri(activity,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12")));

        ArrayList<VoiceModel> voices = new ArrayList<>();
        // Sources in order: a plain file, a MediaStore row, a tree document, and a file that does
        // not exist, which is the one that fails.
        for (Uri uri : new Uri[] {Uri.fromFile(file), row, document, Uri.fromFile(new File(file.getParent(), "gone.amr"))}) {
            voices.add(new VoiceModel(uri, "v", 0, 0));
        }
        Intent result = export(open(voices), "src", R.id.rb_wav, false);
        assertEquals("3 files exported, 1 failed", ShadowToast.getTextOfLatestToast());
        assertFalse(result.getBooleanExtra("_success", true));
        ArrayList<Uri> files = result.getParcelableArrayListExtra("_uris");
        assertEquals(3, files.size());
        for (int i = 0; i < 3; i++) {
            // File i holds 3 + i frames, so the three readable sources were exported in the order
            // they were given.
            landed(files.get(i), "merge_src_" + (i + 1) + ".wav", 44 + (3 + i) * FRAME, 1);
        }
    }

    @Test
    public void mergeScreenHandlesABadVoiceNoVoicesAndABlankName() throws Exception {
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.amr");
        Files.write(bad.toPath(), "not a voice".getBytes("US-ASCII"));
        ArrayList<VoiceModel> voices = new ArrayList<>();
        voices.add(new VoiceModel(Uri.fromFile(SampleDevice.voice("x", "msg_1.amr", 3, 0)), "a", 0, 0));
        voices.add(new VoiceModel(Uri.fromFile(bad), "b", 0, 0));
        MergeActivity merge = open(voices);
        // Called directly rather than through the dialog, with one readable voice and one file
        // that holds text.
        merge.mergeAudios(new ArrayList<>(Arrays.asList(voices.get(0).getUri(), voices.get(1).getUri())),
                ExportType.WAV, "bad");
        SampleDevice.waitFor(() -> "Something went wrong with the file".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(merge).getNextStartedActivity());
        // No audio row is left in MediaStore after the failed merge.
        assertEquals(0, count(null));

        MergeActivity empty = open(new ArrayList<>());
        // An empty list is refused at start: the screen shows a toast and finishes.
        assertEquals("Audio data is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // one voice cannot be merged: the choice is locked on "one file each"; a blank name becomes the time
        MergeActivity one = open(new ArrayList<>(voices.subList(0, 1)));
        one.findViewById(R.id.merge).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup mergeGroup = dialog.findViewById(R.id.rg_merge);
        // Child 0 is the merge-into-one choice and child 1 is one file each, matching how export()
        // clicks them.
        assertFalse(mergeGroup.getChildAt(0).isEnabled());
        assertEquals(mergeGroup.getChildAt(1).getId(), mergeGroup.getCheckedRadioButtonId());
        Intent result = export(one, "  ", R.id.rb_wav, false);
        Uri file = result.<Uri>getParcelableArrayListExtra("_uris").get(0);
        String name = column(file, MediaStore.MediaColumns.DISPLAY_NAME);
        // Eight digits, then three two-digit groups joined by dashes, then the file's index.
        assertTrue(name, name.matches("merge_\\d{8}_\\d\\d-\\d\\d-\\d\\d_1\\.wav"));
    }

    @Test
    public void aDraggedHolderHearsTheStartWhenPickedUpAndTheEndWhenDropped() {
        ArrayList<String> heard = new ArrayList<>();
        class Holder extends RecyclerView.ViewHolder implements DragStateListener {
            Holder() {
                super(new View(RuntimeEnvironment.getApplication()));
            }

            public void onDragStarted() {
                heard.add("started");
            }

            public void onDragEnded() {
                heard.add("ended");
            }
        }
        Holder holder = new Holder();
        SwipeTouchCallback callback = new SwipeTouchCallback(null);
        // Entering drag state must call onDragStarted and clearView must call onDragEnded, in that
        // order; a null constructor argument is enough for these two calls.
        callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.clearView(new RecyclerView(RuntimeEnvironment.getApplication()), holder);
        assertEquals(Arrays.asList("started", "ended"), heard);
    }

    static MergeActivity open(ArrayList<VoiceModel> voices) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeActivity.class);
        intent.putParcelableArrayListExtra("data", voices);
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class, intent).setup().get();
        // Idling the main looper runs the work the screen posted while starting, so rows are laid
        // out and start-up toasts are shown before any assert.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Fills the export dialog as a user does and waits for the screen the job opens. */
    static Intent export(MergeActivity merge, String name, int format, boolean one) {
        merge.findViewById(R.id.merge).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(format).performClick();
        RadioGroup mergeGroup = dialog.findViewById(R.id.rg_merge);
        // With one voice the merge choice is disabled and already set, so it is left alone.
        if (mergeGroup.getChildAt(0).isEnabled()) {
            mergeGroup.getChildAt(one ? 0 : 1).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // The lambda writes into a one-slot array because it cannot assign a local;
        // getNextStartedActivity hands out each started intent once.
        SampleDevice.waitFor(() -> (next[0] = shadowOf(merge).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Drags the row at from by its handle over the row at to. */
    static void drag(RecyclerView list, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.touch);
        // The centre of the handle in list coordinates: the row's offset plus the handle's offset
        // inside its parent.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // the dragged row must pass the target's bottom edge to swap
        float distance = list.getChildAt(to).getBottom() - row.getBottom() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart each cover a tenth of the distance, with an idle after each so
            // ItemTouchHelper can react and swap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int frames(VoiceModel voice) {
        // Integer division: a length of 46 gives (46 - 10) / 12 = 3 frames.
        return (int) (voice.getLength() - 10) / 12;
    }

    /** Checks the MediaStore row and its file in Music/VoiceOutput; returns the file's bytes. */
    static byte[] landed(Uri uri, String name, int size, long seconds) throws Exception {
        assertEquals(name, column(uri, MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Music/VoiceOutput/", column(uri, MediaStore.MediaColumns.RELATIVE_PATH));
        // IS_PENDING "0" means the row was published after writing.
        assertEquals("0", column(uri, MediaStore.MediaColumns.IS_PENDING));
        assertEquals(String.valueOf(seconds), column(uri, MediaStore.Audio.AudioColumns.DURATION));
        File file = new File(column(uri, MediaStore.MediaColumns.DATA));
        assertTrue(file.getPath(), file.getPath().endsWith("Music/VoiceOutput/" + name));
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (size >= 0) {
            assertEquals(size, bytes.length);
        }
        // The SIZE column must match the file's real length, even when the exact size is not
        // checked.
        assertEquals(String.valueOf(bytes.length), column(uri, MediaStore.MediaColumns.SIZE));
        return bytes;
    }

    static String column(Uri uri, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            // Fails, with the uri as the message, when the row does not exist.
            assertTrue(uri.toString(), c.moveToFirst());
            return c.getString(0);
        }
    }

    /**
     * A null selection counts every row of the audio table.
     */
    static int count(String selection) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStoreUtils.AUDIO_CONTENT_URI, null, selection, null, null)) {
            return c.getCount();
        }
    }

    static void assertMpeg(byte[] mp3) {
        assertTrue(mp3.length > 100);
        // Eleven set bits at the start are the MPEG audio frame sync, so the file opens with a
        // frame and not a tag.
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE0, mp3[1] & 0xE0);
    }

    static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            // Reads n bytes little-endian, starting from the last so the byte at "at" ends up
            // lowest; bytes 0x10 0x27 give 0x2710 = 10000.
            v = v << 8 | (b[at + i] & 0xFF);
        }
        return v;
    }
}
