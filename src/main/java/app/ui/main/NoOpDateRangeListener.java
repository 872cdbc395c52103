/*
 * Stateless positive-button listener for the date-range picker. A single instance is created when
 * the class initializes and is reused wherever INSTANCE is passed.
 */
package app.ui.main;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public final class NoOpDateRangeListener implements MaterialPickerOnPositiveButtonClickListener {
    public static final NoOpDateRangeListener INSTANCE;

    static {
        INSTANCE = new NoOpDateRangeListener();
    }

    @Override
    public final void onPositiveButtonClick(final Object o) {
        // The selected range is not used.
    }
}
