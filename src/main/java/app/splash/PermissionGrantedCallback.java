/*
 * Callback run when the storage permission is granted. It resumes the splash screen's launch by
 * calling continueLaunch with false and ignores the granted list.
 */
package app.splash;

import com.wx.voicesaver.feature.SplashActivity;

import java.util.List;

import runtime.permission.Action;

public final class PermissionGrantedCallback implements Action<List<String>> {
    public final SplashActivity activity;

    public PermissionGrantedCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(List<String> permissions) {
        activity.continueLaunch(false);
    }
}
