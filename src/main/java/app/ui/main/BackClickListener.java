/*
 * Runs the host activity's back action when a view in the voice fragment is clicked.
 */
package app.ui.main;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public BackClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        ComponentActivity activity = this.fragment.getActivity();
        // getActivity returns null once the fragment is detached, so a late click is ignored.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
