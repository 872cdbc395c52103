/*
 * Opens the Pro activity from the voice fragment when a dialog button is pressed. The dialog and
 * the button index are both ignored, so every button this is attached to has the same effect.
 */
package app.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.wx.voicesaver.feature.ProActivity;

public final class ProDialogClickListener implements DialogInterface.OnClickListener {
    public final VoiceMainFragment fragment;

    public ProDialogClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.fragment.startActivity(new Intent(this.fragment.requireContext(), ProActivity.class));
    }
}
