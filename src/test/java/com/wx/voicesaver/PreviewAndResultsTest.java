/*
 * Robolectric tests that write sample voice files, export them through the MergeExportTest flow,
 * and then drive four parts of the app: the preview screen, the export results list, the converted
 * tab and the rating prompt. Every test starts from the intent that exportVoices returns. After a
 * merge its "_uris" extra holds a single Uri; after a separate export it holds a list. The helpers
 * below move the main looper's clock forward, build a pull gesture from raw touch events, and read
 * text from views and list rows. Each test relies on SampleDevice.install running first in setUp.
 */
package com.wx.voicesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ratedialog.RateDialog;
import app.util.AudioUtils;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.AudioPreviewActivity;
import com.wx.voicesaver.feature.converted.ConvertedFragment;
import com.wx.voicesaver.feature.main.MainActivity;
import com.wx.voicesaver.feature.result.ExportResultActivity;

import media.store.MediaStoreUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 7 (audio preview), 8 (export results), 9 (converted tab) and 15 (rate dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PreviewAndResultsTest {
    /**
     * Application under test, used for the content resolver, string resources, preferences and
     * building intents.
     */
    private Application app;

    /**
     * Runs before each test. SampleDevice.install must come before the application is read so
     * every test starts on a prepared device.
     */
    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A merged export opens the preview with the rate prompt already showing on top. The test
     * checks the prompt and dismisses it before using the screen.
     */
    @Test
    public void previewPlaysPausesShowsProgressOpensWithAndSharesAfterAMerge() throws Exception {
        Intent intent = exportVoices(true, 3, 2);
        AudioPreviewActivity preview = preview(intent, 65_000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("merge_p.wav", preview.getTitle().toString());
        assertEquals("merge_p.wav", text(preview, R.id.name));

        View play = preview.findViewById(R.id.play);
        // The 65 000 ms handed to preview shows as 65 s, that is 01:05.
        assertEquals("01:05", text(preview, R.id.audio_duration));
        play.performClick();
        assertTrue(preview.mediaPlayer.isPlaying());
        assertEquals("Play", text(preview, R.id.fab_desc));
        // Thirteen seconds of looper time at 65 s total is 13 000 / 65 000 = 0.2, which the test
        // expects as a progress of 20.
        idle(13_000);
        SampleDevice.waitFor(() -> "00:13".equals(text(preview, R.id.audio_progress)));
        assertEquals(20, ((ProgressBar) preview.findViewById(R.id.progressBar)).getProgress());
        play.performClick();
        assertFalse(preview.mediaPlayer.isPlaying());
        assertEquals("Pause", text(preview, R.id.fab_desc));

        // After a merge "_uris" holds a single Uri, so it is read with getParcelableExtra rather
        // than as a list.
        Uri uri = intent.getParcelableExtra("_uris");
        preview.findViewById(R.id.open_with).performClick();
        // chosen takes the next started chooser from the queue and returns the intent it wraps.
        Intent view = chosen(preview);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals("audio/*", view.getType());
        preview.findViewById(R.id.share).performClick();
        Intent send = chosen(preview);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void exportResultsListNameSizeAndDurationAndATapOpensThePreview() throws Exception {
        // With one set to false, each voice becomes its own WAV, so the list shows one row per
        // frame count, in input order.
        Intent intent = exportVoices(false, 3, 150);
        ExportResultActivity results = Robolectric.buildActivity(ExportResultActivity.class, intent).setup().get();
        RecyclerView list = results.getRecyclerView();
        assertEquals(2, list.getChildCount());
        assertEquals("merge_p_1.wav", row(list, 0, R.id.name));
        assertEquals("2.92 kB | 00:01", row(list, 0, R.id.desc));
        assertEquals("merge_p_2.wav", row(list, 1, R.id.name));
        assertEquals("144 kB | 00:03", row(list, 1, R.id.desc));

        // Tapping the second row starts the preview with that row's Uri. "_rate" is false, so a
        // preview opened from the results list carries no prompt flag.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(intent.<Uri>getParcelableArrayListExtra("_uris").get(1), next.getParcelableExtra("_uris"));
        assertFalse(next.getBooleanExtra("_rate", true));
    }

    @Test
    public void convertedTabListsExportsRefreshesOnPullAndATapOpensThePreview() throws Exception {
        // The converted tab should list only files in the output folder.
        MainActivity main = SampleDevice.launch();
        exportVoices(false, 3);
        // another app's folder beside the output folder is not listed
        ContentValues other = new ContentValues();
        // The relative path shares its start with the output folder's name, so a loose prefix
        // match would wrongly include it.
        other.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/VoiceOutput Backup");
        other.put(MediaStore.MediaColumns.DISPLAY_NAME, "other.mp3");
        app.getContentResolver().insert(MediaStoreUtils.AUDIO_CONTENT_URI, other);
        // After the tab switch the fragment is found by type. If several match, the last one in
        // the manager's list wins.
        main.findViewById(R.id.converted).performClick();
        ConvertedFragment converted = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConvertedFragment) {
                converted = (ConvertedFragment) f;
            }
        }
        RecyclerView list = converted.getRecyclerView();
        // Only the first export exists at this point, so the list waits for exactly one row.
        shown(converted, 1);
        assertEquals("merge_p_1.wav", row(list, 0, R.id.name));

        // A second export is written while the tab is open. It only appears after the pull below
        // triggers a reload.
        exportVoices(false, 4);
        pull(converted.getRefreshLayout());
        shown(converted, 2);
        // The spinner must be stopped once the reload has delivered both rows.
        assertFalse(converted.getRefreshLayout().isRefreshing());

        list.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The tap is checked against the adapter's own file list at the same position as the
        // tapped row.
        assertEquals(converted.getAdapter().getFiles().get(1).uri, next.getParcelableExtra("_uris"));
    }

    @Test
    public void rateDialogOpensTheStoreForFourStarsOrMoreAndAFeedbackMailBelow() throws Exception {
        Intent intent = exportVoices(true, 3, 2);
        AudioPreviewActivity preview = preview(intent, 1000);
        RateDialog low = (RateDialog) ShadowDialog.getLatestDialog();
        low.findViewById(R.id.star_3).performClick();
        // Advances the main looper so any delayed work the star click posted runs before the
        // dialog and started intent are checked.
        idle(300);
        assertFalse(low.isShowing());
        Intent mail = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@example.com"), mail.getData());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(app.getString(R.string.cl_feedback)));

        ArrayList<Uri> files = new ArrayList<>();
        files.add(intent.getParcelableExtra("_uris"));
        // The results screen is built from a list holding the merged file's Uri, which makes it
        // show its own prompt.
        Intent results = new Intent(app, ExportResultActivity.class).putParcelableArrayListExtra("_uris", files);
        Activity screen = Robolectric.buildActivity(ExportResultActivity.class, results).setup().get();
        RateDialog high = (RateDialog) ShadowDialog.getLatestDialog();
        // A different dialog object proves the second screen created a new prompt instead of
        // reusing the first.
        assertNotSame(low, high);
        high.findViewById(R.id.star_4).performClick();
        idle(300);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        // The "has_rate" preference is what keeps later screens from prompting again.
        assertEquals(Boolean.TRUE, AudioUtils.getPreference(app, "has_rate", Boolean.FALSE));

        // rated once, the prompt no longer shows, after a merge either
        Robolectric.buildActivity(ExportResultActivity.class, results).setup();
        // The latest dialog being the same object after two more screens means neither of them
        // created a prompt.
        preview(intent, 1000);
        assertSame(high, ShadowDialog.getLatestDialog());
    }

    /** Writes voices of these frame counts and merges them into one WAV or exports one WAV each. */
    static Intent exportVoices(boolean one, int... frames) throws Exception {
        ArrayList<VoiceModel> voices = new ArrayList<>();
        for (int i = 0; i < frames.length; i++) {
            Uri uri = Uri.fromFile(SampleDevice.voice("p", "msg_" + System.nanoTime() + ".amr", frames[i], 0));
            voices.add(new VoiceModel(uri, "v", 0, 0));
        }
        return MergeExportTest.export(MergeExportTest.open(voices), "p", R.id.rb_wav, one);
    }

    /** Opens the preview with the system player knowing the file as that long. */
    AudioPreviewActivity preview(Intent intent, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, intent.getParcelableExtra("_uris")),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return Robolectric.buildActivity(AudioPreviewActivity.class, intent).setup().get();
    }

    /** Waits for the converted list to show that many files. */
    static void shown(ConvertedFragment converted, int count) {
        SampleDevice.waitFor(() -> {
            idle(50); // the list lays out on the next frames
            return converted.getRecyclerView().getChildCount() == count;
        });
    }

    /**
     * Consumes the next started activity, fails unless it is a chooser, and returns the intent
     * from its EXTRA_INTENT. Calling it twice therefore checks two separate starts in order.
     */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A pull down on the list, as a finger does it. */
    static void pull(SwipeRefreshLayout layout) {
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + 50 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 510, 0));
        assertTrue(layout.isRefreshing());
        // The spinner calls the refresh listener when its view animation ends, in a drawn frame, which
        // Robolectric does not draw: the listener the pull armed is called as that frame would.
        try {
            // Reads the layout's private listener field. A missing field or denied access becomes
            // an AssertionError so the test fails rather than silently skipping the refresh.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Casts the view with this id to TextView, so the id must name a TextView in the activity.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The position is a child index, so it only reaches rows the RecyclerView currently has laid
     * out, not adapter positions.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }
}
