/*
 * Checks how voices are found, cached, grouped and shown. It covers the per-account listing cache
 * and its daily refresh, the day-sorted list with its playing row, the senders tab and one
 * sender's screen, which account folders count, and the empty views. Most tests launch through
 * SampleDevice. reopen builds MainActivity again without the splash, to see what a later start
 * loads from the same disk. row and holder lay the list out large enough that any position has a
 * bound holder, and several helpers are static so other tests can use them.
 */
package com.wx.voicesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import app.audio.list.AudioListAdapter;
import app.audio.list.FriendAdapter;
import app.storage.QueryUriListToken;
import app.ui.main.VoiceMainFragment;
import app.ui.main.VoiceUserFragment;
import app.util.AudioUtils;
import app.voice.LocalVoiceStorage;

import com.google.gson.Gson;
import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.QueryUri;
import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.PersonVoiceActivity;
import com.wx.voicesaver.feature.main.MainActivity;
import com.wx.voicesaver.feature.qa.HelpActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 5 of the tests issue, the account folder rules and an empty voice list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceListTest {
    /**
     * Path from the storage root to the folder that holds one subfolder per WeChat account.
     */
    static final String MICRO_MSG = "Android/data/com.tencent.mm/MicroMsg/";
    /**
     * The newest sample voice, written with the current time into the 1a/2b folder.
     */
    static final String FIRST = "msg_101010120624aaaa.amr";

    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
    }

    /** Lays the list out tall enough for every row and returns the row's holder. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Running the looper first lets pending adapter updates land before the layout.
        shadowOf(Looper.getMainLooper()).idle();
        return holder(list, position);
    }

    /** The same, without running the looper. */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // An exact 1080 by 20000 pixel box is tall enough to lay out every row of these lists at
        // once; findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static Set<String> names(List<VoiceModel> voices) {
        // A set, so order and repeated names are ignored; headers are left out.
        Set<String> names = new HashSet<>();
        for (VoiceModel voice : voices) {
            if (!voice.isHeader()) {
                names.add(voice.getName());
            }
        }
        return names;
    }

    static MainActivity reopen() {
        // Built without the splash's intent, so it loads from what earlier runs left on disk and
        // in the cache.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading view turning GONE marks the end of the background load.
        SampleDevice.waitFor(() -> main.getAccountFragment().getLoadingView().getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void writesTheListingCacheAndServesFoldersFromIt() throws Exception {
        MainActivity main = SampleDevice.launch();
        Context app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getFilesDir(), "account/" + SampleDevice.ACCOUNT);
        // The listing is JSON of QueryUri entries; the token type makes Gson build that element
        // class, and folder entries are skipped below.
        List<QueryUri> listing = new Gson().fromJson(new String(Files.readAllBytes(cache.toPath()),
                StandardCharsets.UTF_8), new QueryUriListToken().getType());
        Set<String> cached = new HashSet<>();
        for (QueryUri entry : listing) {
            if (!entry.isDir) {
                cached.add(entry.displayName);
            }
        }
        Set<String> shown = names(main.getAccountFragment().adapter.items);
        assertEquals(5, shown.size());
        // The listing's files are exactly the five voices on screen.
        assertEquals(shown, cached);

        // a voice gone from disk is still listed: its folder is served from the listing
        assertTrue(new File(SampleDevice.root, MICRO_MSG + SampleDevice.ACCOUNT + "/voice2/1a/2b/" + FIRST).delete());
        assertEquals(shown, names(reopen().getAccountFragment().adapter.items));
        // a listing cut short is not used: the folders are walked again
        Files.write(cache.toPath(), Arrays.copyOf(Files.readAllBytes(cache.toPath()), 100));
        // Walking the disk again finds only the four voices left after the deletion.
        assertEquals(4, names(reopen().getAccountFragment().adapter.items).size());

        // the daily refresh (UpdateCacheWorker) skips a listing written today and re-reads an older one;
        // the app's own runs of it end first, so they don't rewrite the listing under the test
        SampleDevice.waitFor(() -> {
            try {
                // Polls until no work is enqueued or running; get() waits on the query's result,
                // and any failure there ends the test.
                return WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED,
                        WorkInfo.State.RUNNING)).get().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A separate storage object, set up on the application, drives the refresh directly.
        LocalVoiceStorage storage = new LocalVoiceStorage();
        storage.init(app);
        // The call with true returns no groups while the listing file is dated today.
        assertTrue(storage.loadVoiceGroups(true).isEmpty());
        // Back-dating the file by two days makes it old; setLastModified returns false if the date
        // could not be set.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 2 * SampleDevice.DAY));
        ArrayList<Pair<String, ArrayList<VoiceModel>>> groups = storage.loadVoiceGroups(true);
        // The re-read finds one account with the four voices still on disk and rewrites the
        // listing without the deleted voice.
        assertEquals(1, groups.size());
        assertEquals(4, groups.get(0).second.size());
        assertFalse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains(FIRST));
    }

    @Test
    public void listsVoicesByDayNewestFirstAndMarksThePlayingRow() {
        VoiceMainFragment fragment = SampleDevice.launch().getAccountFragment();
        AudioListAdapter adapter = fragment.adapter;
        // day starts null, so the first header only needs a non-null title.
        String day = null;
        long last = Long.MAX_VALUE;
        for (VoiceModel item : adapter.items) {
            if (item.isHeader()) {
                assertNotEquals(day, item.getTitle());
                day = item.getTitle();
            } else {
                // Each voice falls under the header of its own day, as formatDay renders it, and
                // the times never rise going down the list.
                assertEquals(day, AudioUtils.formatDay(item.getLastModified()));
                assertTrue(item.getLastModified() <= last);
                last = item.getLastModified();
            }
        }
        RecyclerView list = fragment.getVoiceList();
        assertEquals(adapter.items.get(0).getTitle(),
                ((AudioListAdapter.HeaderHolder) row(list, 0)).titleView.getText().toString());

        // each redraw records the marked row: marked on start, then on complete, then cleared
        List<Integer> marks = new ArrayList<>();
        // Records playingPosition at each item-change notice the adapter sends.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                marks.add(adapter.playingPosition);
            }
        });
        ((AudioListAdapter.AudioHolder) row(list, 1)).layoutAudio.performClick();
        // Playback of the short sample voice runs by itself, so the test waits for the two
        // redraws.
        SampleDevice.waitFor(() -> marks.size() >= 2);
        assertEquals(Arrays.asList(1, 1), marks);
        // -1 means no row is marked.
        assertEquals(-1, adapter.playingPosition);

        // the playing row's frames run while the others stand still; once stopped it shows frame 0
        Uri playing = adapter.items.get(1).getUri();
        // The player callbacks are called directly, to set the playing row without real playback.
        fragment.getPickerCallback().onStart(playing);
        assertTrue(frames(list, 1).isRunning());
        assertFalse(frames(list, 2).isRunning());
        fragment.getPickerCallback().onComplete(playing);
        AnimationDrawable stopped = frames(list, 1);
        assertFalse(stopped.isRunning());
        // A stopped animation is reset to its first frame rather than left where it paused.
        assertSame(stopped.getFrame(0), stopped.getCurrent());
    }

    /** The frames behind a voice row's icon. */
    static AnimationDrawable frames(RecyclerView list, int position) {
        // Uses holder, not row, so no posted work runs between a callback and this read.
        return (AnimationDrawable) ((AudioListAdapter.AudioHolder) holder(list, position)).audioImage.getBackground();
    }

    @Test
    public void sendersTabGroupsBySenderAndOpensOneSendersVoices() throws Exception {
        MainActivity main = SampleDevice.launch();
        // The senders tab is the second pager page, index 1.
        main.findViewById(R.id.user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.mViewPager.getCurrentItem());
        VoiceUserFragment senders = null;
        // The last VoiceUserFragment found is kept; if there is none, the test fails on null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoiceUserFragment) {
                senders = (VoiceUserFragment) f;
            }
        }
        FriendAdapter adapter = senders.getAdapter();
        int total = 0;
        for (String key : adapter.folderNames) {
            for (VoiceModel voice : adapter.folderMap.get(key)) {
                // Every voice sits under the key that folderKey gives for its name, and together
                // the groups cover all five voices.
                assertEquals(key, main.folderKey(voice.getName()));
                total++;
            }
        }
        assertEquals(5, total);
        // the sample's two senders, aaaa with three voices
        assertEquals(2, adapter.folderNames.size());
        String key = main.folderKey(FIRST);
        ArrayList<VoiceModel> voices = adapter.folderMap.get(key);
        assertEquals(3, voices.size());

        FriendAdapter.FriendHolder holder =
                (FriendAdapter.FriendHolder) row(senders.getRecyclerView(), adapter.folderNames.indexOf(key));
        // The row's count is the number of that sender's voices.
        assertEquals("3", holder.countView.getText().toString());
        holder.itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonVoiceActivity.class.getName(), open.getComponent().getClassName());
        // The sender screen is built from the intent that the row click started.
        PersonVoiceActivity person = Robolectric.buildActivity(PersonVoiceActivity.class, open).setup().get();
        VoiceMainFragment shown = (VoiceMainFragment)
                person.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // It lists exactly that sender's voices and shows a back button.
        assertEquals(names(voices), names(shown.adapter.items));
        assertEquals(View.VISIBLE, shown.getBackView().getVisibility());

        senders.getHelpView().performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAccountFoldersAreListedAndLoaded() throws Exception {
        // An uppercase 32-character hex id, which must count as an account.
        String other = "ABCDEF0123456789ABCDEF0123456789";
        byte[] silk = Files.readAllBytes(
                new File(SampleDevice.root, MICRO_MSG + SampleDevice.ACCOUNT + "/voice2/1a/2b/" + FIRST).toPath());
        // The same voice goes into three folders: the uppercase id, a plain word, and the id
        // without its first character; only the first may be listed.
        for (String folder : new String[] {other, "temp", other.substring(1)}) {
            File dir = new File(SampleDevice.root, MICRO_MSG + folder + "/voice2/11/22");
            dir.mkdirs();
            Files.write(new File(dir, "msg_000000020124dddd0001.amr").toPath(), silk);
        }
        // A plain file named like an account must not be listed either.
        Files.write(new File(SampleDevice.root, MICRO_MSG + "0123456789abcdef0123456789abcdee").toPath(), silk);
        Context app = RuntimeEnvironment.getApplication();
        // Saves the picked tree under _access_path in the app's prefs file, so the storage can
        // work without a launch.
        app.getSharedPreferences(app.getPackageName() + "_prefs", 0).edit()
                .putString("_access_path", SampleDevice.pickedTree().toString()).commit();
        LocalVoiceStorage storage = new LocalVoiceStorage();
        storage.init(app);

        Set<String> expected = new HashSet<>(Arrays.asList(SampleDevice.ACCOUNT, other));
        // The size check rules out an account being listed twice.
        assertEquals(2, storage.listAccountIds().size());
        assertEquals(expected, new HashSet<>(storage.listAccountIds()));
        Set<String> loaded = new HashSet<>();
        // Each group pairs an account id with its voices: one in the other account, five in the
        // sample.
        for (Pair<String, ArrayList<VoiceModel>> group : storage.loadVoiceGroups(false)) {
            loaded.add(group.first);
            assertEquals(group.first.equals(other) ? 1 : 5, group.second.size());
        }
        assertEquals(expected, loaded);
    }

    @Test
    public void anEmptyVoiceListShowsTheEmptyViews() throws Exception {
        // Launching first grants the folder before the voices are removed.
        SampleDevice.launch();
        File voice2 = new File(SampleDevice.root, MICRO_MSG + SampleDevice.ACCOUNT + "/voice2");
        // Removes every voice and subfolder under the sample's two top folders, files first since
        // File.delete fails on a folder that is not empty, leaving voice2 empty.
        for (String dir : new String[] {"1a", "3c"}) {
            for (File sub : new File(voice2, dir).listFiles()) {
                for (File f : sub.listFiles()) {
                    f.delete();
                }
                sub.delete();
            }
            new File(voice2, dir).delete();
        }
        // the account has a voice2 folder without voices
        assertEmpty(reopen());
        // An existing but empty voice2 folder shows the empty views without any toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // no voice2 folder at all: nothing loads, so a toast says so as well
        assertTrue(voice2.delete());
        assertEmpty(reopen());
        // The toast text is the app's empty-content message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_empty_content),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The voice list is hidden and its empty view is shown; the senders page, when present, shows
     * its own empty view.
     */
    static void assertEmpty(MainActivity main) {
        VoiceMainFragment voices = main.getAccountFragment();
        assertEquals(View.VISIBLE, voices.getEmptyView().getVisibility());
        assertEquals(View.INVISIBLE, voices.getVoiceList().getVisibility());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoiceUserFragment) {
                assertEquals(View.VISIBLE, ((VoiceUserFragment) f).getEmptyView().getVisibility());
            }
        }
    }
}
