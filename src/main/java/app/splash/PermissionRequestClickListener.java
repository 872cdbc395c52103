package app.splash;

import android.view.View;

import com.wx.voicesaver.feature.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class PermissionRequestClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public PermissionRequestClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        d.i.a.h.a source = new d.i.a.h.a(activity);
        d.i.a.g.i option = new d.i.a.g.i(source);
        String[][] groups = {d.i.a.g.g_2.a};
        ArrayList<String> permissions = new ArrayList<>();
        for (int index = 0; index < groups.length; index++) {
            String[] group = groups[index];
            option.a(group);
            permissions.addAll(Arrays.asList(group));
        }
        String[] allPermissions = permissions.toArray(new String[0]);
        option.a(allPermissions);
        d.i.a.g.h_2 request = d.i.a.g.i.b.a(option.a).a(allPermissions);
        PermissionGrantedCallback onGranted = new PermissionGrantedCallback(activity);
        d.i.a.g.a baseRequest = (d.i.a.g.a) request;
        baseRequest.c = onGranted;
        baseRequest.d_4 = new PermissionDeniedCallback(activity);
        baseRequest.start();
    }
}
