/*
 * Opens the settings page of a launched app and checks each entry's summary, or the intent its
 * click starts. It also switches WeChat accounts through the account chooser, and builds the
 * about, help, result and web page screens directly to check what they show. openSettings reaches
 * the page by the bottom bar and finds the settings fragment inside the MoreFragment's container,
 * and pref looks entries up by their string-resource keys. Both helpers are static, so other tests
 * can reuse them. Every test starts from a freshly installed sample device.
 */
package com.wx.voicesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.main.MoreFragment;
import app.ui.main.SettingsFragment;
import app.util.AccountPrefs;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.AboutActivity;
import com.wx.voicesaver.feature.ProActivity;
import com.wx.voicesaver.feature.WebContainerActivity;
import com.wx.voicesaver.feature.main.MainActivity;
import com.wx.voicesaver.feature.qa.HelpActivity;
import com.wx.voicesaver.result.ResultActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings page and the screens it opens: about, help, pro, web page, processing result; the date picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * A second account id for the account chooser test, distinct from SampleDevice.ACCOUNT.
     */
    static final String OTHER = "fedcba9876543210fedcba9876543210";

    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
    }

    /** Opens the 4th page as a user does (bottom bar) and returns its settings screen. */
    static SettingsFragment openSettings(MainActivity main) {
        // Clicking the bottom-bar item and idling the looper lets the page switch finish before
        // the pager index is checked; index 3 is the fourth page.
        main.findViewById(R.id.settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.mViewPager.getCurrentItem());
        // The settings screen is nested as a child fragment of MoreFragment, so it is looked up in
        // that fragment's child manager; the cast fails if the container holds some other
        // fragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoreFragment) {
                return (SettingsFragment) f.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }
        throw new AssertionError("no settings page");
    }

    static Preference pref(SettingsFragment settings, int key) {
        // Preference keys are string resources, so the resource id is turned into its text first;
        // findPreference returns null for an unknown key.
        return settings.findPreference(settings.getString(key));
    }

    @Test
    public void settingsShowTheOutputFolderAndOpenShareRateAboutHelpPro() {
        MainActivity main = SampleDevice.launch();
        SettingsFragment settings = openSettings(main);
        // File.separator keeps the expected path correct on whatever host runs the tests.
        assertEquals("Internal storage" + File.separator + "Music" + File.separator + "VoiceOutput",
                pref(settings, R.string.key_voice_location).getSummary().toString());

        pref(settings, R.string.key_app_share).performClick();
        // The share entry wraps an ACTION_SEND in a chooser, and the send intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mp3cutter.voicesoutput",
                send.getStringExtra(Intent.EXTRA_TEXT));

        pref(settings, R.string.key_app_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate entry opens the store through its market-scheme link.
        assertEquals("market://details?id=com.mp3cutter.voicesoutput", store.getDataString());

        // keys and screens are matched by index: each entry, when clicked, must start the screen
        // at the same index.
        int[] keys = {R.string.key_app_about, R.string.key_help_doc, R.string.key_get_pro};
        Class<?>[] screens = {AboutActivity.class, HelpActivity.class, ProActivity.class};
        for (int i = 0; i < keys.length; i++) {
            Preference entry = pref(settings, keys[i]);
            // The entry must be visible as well as working, since a hidden entry could still
            // answer performClick.
            assertTrue(entry.isVisible());
            entry.performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void accountChooserListsTheAccountsAndSwitchesTheList() throws Exception {
        // a second WeChat account with one voice (written in the sample account's folder, then moved)
        File otherDir = new File(SampleDevice.root, "Android/data/com.tencent.mm/MicroMsg/" + OTHER + "/voice2/5e");
        // voice() always writes under the sample account, so the file is made there and then
        // renamed into the other account's folder; renameTo returns false on failure, which the
        // assert catches.
        otherDir.mkdirs();
        assertTrue(SampleDevice.voice("5e", "msg_121212120624cccc0006.amr", 2, System.currentTimeMillis())
                .renameTo(new File(otherDir, "msg_121212120624cccc0006.amr")));
        MainActivity main = SampleDevice.launch();
        SettingsFragment settings = openSettings(main);
        Preference account = pref(settings, R.string.key_voice_account);
        // The account summary is filled in after a background load, so the test polls until it
        // shows an account label.
        SampleDevice.waitFor(() -> account.getSummary() != null && account.getSummary().toString().startsWith("Account "));
        String current = AccountPrefs.INSTANCE.getAccountUserId(main);
        String shownBefore = account.getSummary().toString();

        account.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Account 1", list.getAdapter().getItem(0));
        assertEquals("Account 2", list.getAdapter().getItem(1));
        // Picks the index of whichever account is not shown now, so the click switches accounts
        // whatever order the two are listed in.
        int other = shownBefore.equals("Account 1") ? 1 : 0;
        // performItemClick fires the list's item listener for that position without needing a row
        // view.
        list.performItemClick(null, other, other);
        // Idling lets whatever the click posted run before the saved account and the list are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        String chosen = AccountPrefs.INSTANCE.getAccountUserId(main);
        assertNotEquals(current, chosen);
        // The chosen id must be one of the two accounts on disk.
        assertTrue(chosen.equals(OTHER) || chosen.equals(SampleDevice.ACCOUNT));
        assertEquals("Account " + (other + 1), account.getSummary().toString());
        // the sample account shows 2 days of 5 voices, the other one day of 1 voice
        assertEquals(chosen.equals(OTHER) ? 2 : 7, main.getAccountFragment().adapter.items.size());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        // About is built directly, without the splash or an intent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = about.findViewById(R.id.version);
        assertEquals("Version 1.0(1)", version.getText().toString());
    }

    @Test
    public void helpListsItsQuestions() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.recyclerView);
        // measure(0, 0) passes unspecified specs, and the fixed 1000 by 2000 layout then binds
        // both question rows so getChildAt can find them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_q);
        TextView second = list.getChildAt(1).findViewById(R.id.tv_q);
        // Each question is shown with its 1-based number in adapter order before its text.
        assertEquals("1. " + help.getString(R.string.q_group), first.getText().toString());
        assertEquals("2. " + help.getString(R.string.q_wecaht_user_id), second.getText().toString());
    }

    @Test
    public void dateRangeOpensThePicker() {
        MainActivity main = SampleDevice.launch();
        main.getAccountFragment().getDateRangeView().performClick();
        // The picker is a dialog fragment of the voice fragment; idling commits it so the tag
        // lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = main.getAccountFragment().getChildFragmentManager().findFragmentByTag("date_range");
        assertTrue(picker instanceof MaterialDatePicker);
        assertTrue(((MaterialDatePicker<?>) picker).getDialog().isShowing());
    }

    @Test
    public void resultAndWebPageScreensOpen() {
        // The result screen is built with no intent; the first view of its content is a group
        // whose first child is the title text.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        ViewGroup shown = (ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Result", ((TextView) shown.getChildAt(0)).getText().toString());

        // start only sends an intent from the result screen; the page is then built from that
        // intent, as the system would build it.
        WebContainerActivity.start(result, "file:///android_asset/doc/privacy_policy.html", "Privacy");
        WebContainerActivity page = Robolectric.buildActivity(WebContainerActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/doc/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        // An explicit title passed to start becomes the activity title.
        assertEquals("Privacy", page.getTitle().toString());

        // without a title the page's own title is shown
        WebContainerActivity.start(result, "https://example.org/", null);
        WebContainerActivity untitled = Robolectric.buildActivity(WebContainerActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        WebView web2 = untitled.findViewById(R.id.web_view);
        // Robolectric loads no page, so the title callback is sent by hand through the client the
        // page installed.
        shadowOf(web2).getWebChromeClient().onReceivedTitle(web2, "Example page");
        assertEquals("Example page", untitled.getTitle().toString());
    }
}
