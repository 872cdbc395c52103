/*
 * Click handler that asks the user to pick a folder through the system document tree picker. The
 * picker starts at a fixed external-storage folder and the request asks for lasting read and write
 * access.
 */
package app.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.wx.voicesaver.feature.SplashActivity;

public final class PermissionClickListener implements View.OnClickListener {
    public final SplashActivity activity;

    public PermissionClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Log.d("File11Compact", "android uri path: "
                + "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm");
        // DocumentFile turns the tree URI into the document URI of the tree's root, which is the
        // form the picker takes as a starting location.
        Uri documentUri = DocumentFile.fromTreeUri(activity,
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2Fcom.tencent.mm")).getUri();
        Log.d("File11Compact", "documentUri : " + documentUri.toString());
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable flag allows the granted tree to be kept across restarts, and the prefix
        // flag extends the grant to documents below it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists only from API 26, so older releases open the picker at its
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentUri);
        }
        // The chosen tree comes back through the activity's result callback under this request
        // code.
        activity.startActivityForResult(intent, SplashActivity.REQUEST_DOCUMENT_TREE);
    }
}
