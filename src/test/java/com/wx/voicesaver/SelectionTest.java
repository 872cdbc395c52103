/*
 * Drives selection on the main voice list of a launched app that holds the five sample voices plus
 * seven older ones. Each test taps rows, day checkboxes, select-all and the merge button through
 * the fragment's own views. It then reads the merge button's label, the adapter's selection state
 * and the intent the activity started. The helpers run the looper and lay the list out before
 * handing back a holder, and merge() consumes the next started intent, so each later read sees
 * only new starts.
 */
package com.wx.voicesaver;

import static com.wx.voicesaver.VoiceListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.audio.list.AudioListAdapter;
import app.ui.main.VoiceMainFragment;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.ProActivity;
import com.wx.voicesaver.feature.main.MainActivity;
import com.wx.voicesaver.feature.merge.MergeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import system.store.BillingServiceStandIn;

/** Job 4 of the tests issue: selection and merge, with the counting and merge-limit rules. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    private MainActivity main;
    private VoiceMainFragment fragment;
    private AudioListAdapter adapter;
    /** Header positions: today (3 voices), yesterday (2), two days ago (7). */
    private final List<Integer> days = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
        // Seven voices dated two days back, one minute apart per step of i, in a folder the sample
        // does not use; i appears twice in each name, so all seven names differ.
        for (int i = 0; i < 7; i++) {
            SampleDevice.voice("5e/6f", "msg_0" + i + "0000100624cccc000" + i + ".amr", 2,
                    System.currentTimeMillis() - 2 * SampleDevice.DAY - i * 60_000L);
        }
        main = SampleDevice.launch();
        fragment = main.getAccountFragment();
        adapter = fragment.adapter;
        // Header positions are collected in list order; with 3, 2 and 7 voices under the headers,
        // days ends up as [0, 4, 7].
        for (int i = 0; i < adapter.items.size(); i++) {
            if (adapter.items.get(i).isHeader()) {
                days.add(i);
            }
        }
        assertEquals(3, days.size());
    }

    /**
     * Returns the holder bound at an adapter position after running the looper; the cast fails if
     * that position is a header.
     */
    private AudioListAdapter.AudioHolder voice(int position) {
        return (AudioListAdapter.AudioHolder) row(fragment.getVoiceList(), position);
    }

    /**
     * Ticks or unticks a whole day through its header checkbox; day is an index into days, not an
     * adapter position.
     */
    private void checkDay(int day) {
        ((AudioListAdapter.HeaderHolder) row(fragment.getVoiceList(), days.get(day))).checkBox.performClick();
    }

    private String mergeText() {
        return fragment.getMergeButton().getText().toString();
    }

    /** Taps merge; returns the voices sent to MergeActivity, or null when none was started. */
    private ArrayList<VoiceModel> merge() {
        fragment.getMergeLayout().performClick();
        // getNextStartedActivity removes the intent it returns, so a blocked merge after an
        // earlier successful one still yields null here.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(MergeActivity.class.getName(), started.getComponent().getClassName());
        // The selected voices travel as a parcelable list under the extra key data.
        return started.getParcelableArrayListExtra("data");
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void selectsByLongPressDayAndAllThenMergesOrCancels() {
        // A long press enters selection mode and ticks that row, so the count starts at one.
        voice(1).itemView.performLongClick();
        assertTrue(adapter.selectionMode);
        assertEquals(View.VISIBLE, fragment.getTopSelect().getVisibility());
        assertEquals(View.GONE, fragment.getToolLayout().getVisibility());
        assertEquals("Merge(1)", mergeText());

        // Voice 1 is already ticked, so ticking day 0 adds only its other two voices, which gives
        // 3.
        checkDay(0);
        assertEquals("Merge(3)", mergeText());
        // Positions 1 to 3 are the first day's voices, and the list comparison also checks that
        // they are sent in list order.
        assertEquals(adapter.items.subList(1, 4), merge());

        fragment.getSelectAllView().performClick();
        // Select-all counts the twelve voices but not the three headers.
        assertEquals("Merge(12)", mergeText());
        // Twelve voices are over the free limit of ten, so no merge screen starts and the premium
        // dialog shows instead.
        assertNull(merge());
        AlertDialog premium = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.unlock_voice_merge_limit),
                ((TextView) premium.findViewById(android.R.id.message)).getText().toString());
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the button runs before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Cancelling ends the mode, empties the selection, swaps the top bars back and hides the
        // row's check area again.
        fragment.getCancelSelect().performClick();
        assertFalse(adapter.selectionMode);
        assertTrue(adapter.selectedItems.isEmpty());
        assertEquals(View.INVISIBLE, fragment.getTopSelect().getVisibility());
        assertEquals(View.VISIBLE, fragment.getToolLayout().getVisibility());
        assertEquals(View.INVISIBLE, voice(1).checkLayout.getVisibility());
    }

    @Test
    public void aDayCountsAsSelectedOnlyWhenAllItsVoicesAre() {
        // days.get(1) is the header of the two-voice day, so its voices sit at header + 1 and
        // header + 2.
        int header = days.get(1);
        VoiceModel day = adapter.items.get(header);
        voice(header + 1).itemView.performLongClick();
        // With one of the two voices ticked, the day stays unselected.
        assertFalse(adapter.selectedItems.contains(day));
        // a row tap in selection mode ticks its voice; the last voice of the day ticks the day too
        voice(header + 2).itemView.performClick();
        assertTrue(adapter.selectedItems.contains(day));
        // The header is now in selectedItems, yet the count is 2, so headers are never counted.
        assertEquals("Merge(2)", mergeText());
        assertTrue(((AudioListAdapter.HeaderHolder) row(fragment.getVoiceList(), header)).checkBox.isChecked());

        voice(header + 1).itemView.performClick();
        assertFalse(adapter.selectedItems.contains(day));
        assertEquals("Merge(1)", mergeText());
        assertFalse(((AudioListAdapter.HeaderHolder) row(fragment.getVoiceList(), header)).checkBox.isChecked());

        // With nothing of the day ticked, its checkbox adds both voices; a second tap removes
        // both, which empties the selection, drops the count from the label and disables the
        // button.
        checkDay(1);
        assertEquals("Merge(2)", mergeText());
        checkDay(1);
        assertTrue(adapter.selectedItems.isEmpty());
        assertEquals("Merge", mergeText());
        assertFalse(fragment.getMergeButton().isEnabled());
    }

    @Test
    public void mergeTakesOneToTenVoicesAndMoreOnlyForPremium() {
        // Entering selection mode this way ticks nothing, so merge refuses and shows a toast.
        fragment.getStartSelectView().performClick();
        assertNull(merge());
        assertEquals("Audio data is empty", ShadowToast.getTextOfLatestToast());

        checkDay(0);
        checkDay(2);
        // 3 + 7 = 10 voices, the most a free merge accepts.
        assertEquals(10, merge().size());

        // One more voice from the middle day makes 11.
        voice(days.get(1) + 1).itemView.performClick();
        assertEquals("Merge(11)", mergeText());
        assertNull(merge());
        assertEquals(main.getString(R.string.unlock_voice_merge_limit), dialogMessage());

        // bought and restored on the pro screen: the 11 go on to the merge screen
        BillingServiceStandIn.recordPurchaseForTest("unlock_premium");
        // Restore finishes the pro screen; merge is tried again only after that and now lets the
        // 11 through.
        ProActivity pro = ProBillingTest.openPro();
        shadowOf(pro).clickMenuItem(R.id.restore);
        SampleDevice.waitFor(pro::isFinishing);
        assertEquals(11, merge().size());
    }
}
