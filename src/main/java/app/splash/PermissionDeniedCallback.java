package app.splash;

import android.widget.Toast;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.SplashActivity;

import java.util.List;

public final class PermissionDeniedCallback implements d.i.a.a<List<String>> {
    public final SplashActivity activity;

    public PermissionDeniedCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(List<String> permissions) {
        Toast.makeText(activity, R.string.msg_permission_denied_for_load_voices, Toast.LENGTH_SHORT).show();
    }
}
