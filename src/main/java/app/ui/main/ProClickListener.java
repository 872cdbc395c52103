/*
 * Opens the Pro activity when a view in the voice fragment is clicked. Through requireContext it
 * throws, rather than building an intent, when the fragment is detached.
 */
package app.ui.main;

import android.content.Intent;
import android.view.View;

import com.wx.voicesaver.feature.ProActivity;

public final class ProClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public ProClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.startActivity(new Intent(this.fragment.requireContext(), ProActivity.class));
    }
}
