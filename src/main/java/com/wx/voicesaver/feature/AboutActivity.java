/*
 * Shows the about screen with an up-enabled action bar and a version line built from the version
 * name and the installed package's version code. It also has two entries that open bundled HTML
 * documents in WebContainerActivity.
 */
package com.wx.voicesaver.feature;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.BaseActivity;

import app.util.AudioUtils;
import media.query.MediaUriUtils;

import java.util.Locale;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.cl_about);

        TextView versionTextView = findViewById(R.id.version);
        // The format gives label, name, then the code in parentheses, with digits in the default
        // locale. For example, label "Version", name "1.2" and code 12 give "Version 1.2(12)"; a
        // failed package lookup shows -1 as the code.
        versionTextView.setText(String.format(Locale.getDefault(), "%s %s(%d)",
                getString(R.string.cl_version), AudioUtils.getVersionName(this), getVersionCode(this.getPackageManager())));

        View privacyView = findViewById(R.id.privacy);
        View agreeView = findViewById(R.id.agree);

        // Both entries are hidden as soon as they are found, but their click listeners are still
        // attached below, so making them visible again is enough to make them work.
        privacyView.setVisibility(View.GONE);
        agreeView.setVisibility(View.GONE);

        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the asset URI as a string, with an empty string as the second argument;
                // the service-agreement entry below does the same for its own document.
                WebContainerActivity.start(AboutActivity.this,
                        MediaUriUtils.getAssetUri("doc/privacy_policy.html").toString(), "");
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebContainerActivity.start(AboutActivity.this,
                        MediaUriUtils.getAssetUri("doc/service_agreement.html").toString(), "");
            }
        });

    }

    /**
     * Uses getLongVersionCode on Android P and later and the int versionCode field on older
     * releases. It returns -1 when getPackageInfo throws NameNotFoundException.
     */
    private long getVersionCode(PackageManager packageManager) {
        long versionCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
