package app.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.documentfile.provider.DocumentFile;

import com.wx.voicesaver.feature.SplashActivity;

public final class PermissionClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public PermissionClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        Log.d("File11Compact",
                new StringBuilder().append("android uri path: ")
                        .append("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm")
                        .toString());
        Uri documentUri = DocumentFile.fromTreeUri(activity,
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm")).getUri();
        Log.d("File11Compact", new StringBuilder("documentUri : ").append(documentUri.toString()).toString());
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // read, write, persistable and prefix uri permission grants
        intent.addFlags(195);
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("android.provider.extra.INITIAL_URI", documentUri);
        }
        activity.startActivityForResult(intent, 4001);
    }
}
