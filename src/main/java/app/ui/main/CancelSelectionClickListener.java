package app.ui.main;

import android.view.View;

/**
 * Leaves selection mode when the cancel button is clicked.
 */
public final class CancelSelectionClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public CancelSelectionClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The clicked view is not read, so any view can carry this listener.
     */
    @Override
    public final void onClick(final View view) {
        this.fragment.clearSelection();
    }
}
