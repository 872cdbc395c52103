/*
 * Callback run when the storage permission is refused. It shows a short toast with the
 * permission-denied message and does not use the list of refused permissions.
 */
package app.splash;

import android.widget.Toast;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.SplashActivity;

import java.util.List;

import runtime.permission.Action;

public final class PermissionDeniedCallback implements Action<List<String>> {
    public final SplashActivity activity;

    public PermissionDeniedCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(List<String> permissions) {
        Toast.makeText(activity, R.string.msg_permission_denied_for_load_voices, Toast.LENGTH_SHORT).show();
    }
}
