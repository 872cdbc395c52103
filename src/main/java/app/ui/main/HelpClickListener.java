/*
 * Starts the help activity when a view in the user fragment is clicked.
 */
package app.ui.main;

import android.content.Intent;
import android.view.View;

import com.wx.voicesaver.feature.qa.HelpActivity;

public final class HelpClickListener implements View.OnClickListener {
    public final VoiceUserFragment fragment;

    public HelpClickListener(final VoiceUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // getContext returns null instead of throwing when the fragment is detached, unlike the
        // requireContext used in other handlers.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), HelpActivity.class));
    }
}
