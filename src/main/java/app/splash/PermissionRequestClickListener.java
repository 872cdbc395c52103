/*
 * Click handler that requests the storage permission group, routing a grant to the launch-resuming
 * callback and a refusal to the toast callback.
 */
package app.splash;

import android.view.View;

import com.wx.voicesaver.feature.SplashActivity;

import runtime.permission.PermissionRequest;

public final class PermissionRequestClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public PermissionRequestClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Both callbacks are attached before start() begins the request.
        new PermissionRequest(activity, PermissionRequest.STORAGE)
                .onGranted(new PermissionGrantedCallback(activity))
                .onDenied(new PermissionDeniedCallback(activity))
                .start();
    }
}
