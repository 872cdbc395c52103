/*
 * Opens a Material date-range picker titled with the select-date string. The range is preselected
 * from the first day of the current month to today, both in UTC milliseconds. Confirming a range
 * reaches a listener that ignores it.
 */
package app.ui.main;

import android.view.View;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.mp3cutter.voicesoutput.R;

public final class DateRangeClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public DateRangeClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        Pair<Long, Long> selection = new Pair<>(MaterialDatePicker.thisMonthInUtcMilliseconds(),
                MaterialDatePicker.todayInUtcMilliseconds());
        MaterialDatePicker picker = MaterialDatePicker.Builder.dateRangePicker().setTitleText(R.string.select_date)
                .setSelection(selection).build();
        picker.addOnPositiveButtonClickListener(NoOpDateRangeListener.INSTANCE);
        // The child fragment manager ties the dialog to this fragment, and the tag names it within
        // that manager.
        picker.show(this.fragment.getChildFragmentManager(), "date_range");
    }
}
