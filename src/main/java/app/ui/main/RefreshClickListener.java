package app.ui.main;

import android.view.View;

/**
 * Leaves selection mode when the cancel button is clicked.
 */
public final class RefreshClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public RefreshClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View obj) {
        this.fragment.clearSelection();
    }
}
