package app.splash;

import com.wx.voicesaver.feature.SplashActivity;

import java.util.List;

public final class PermissionGrantedCallback implements d.i.a.a<List<String>> {
    public final SplashActivity activity;

    public PermissionGrantedCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(List<String> permissions) {
        activity.continueLaunch(false);
    }
}
