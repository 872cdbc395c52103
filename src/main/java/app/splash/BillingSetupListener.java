package app.splash;

import android.util.Log;

import com.wx.voicesaver.feature.ProActivity;

public class BillingSetupListener implements d.b.a.a.d_2 {

    public final ProActivity activity;

    public BillingSetupListener(final ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final d.b.a.a.g_2 result) {
        Log.d("AndroidX", new StringBuilder("onBillingSetupFinished: ").append(result.b).toString());
        activity.queryProductDetails();
    }

    @Override
    public void b() {}
}
