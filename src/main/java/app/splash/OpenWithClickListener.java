/*
 * Click handler that opens the previewed audio in another app. It builds an ACTION_VIEW intent for
 * the activity's audio URI, attaches a mime type, grants read access and shows the system app
 * chooser.
 */
package app.splash;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.androidx.media.MediaUriInfo;
import com.wx.voicesaver.feature.AudioPreviewActivity;

import app.util.AudioUtils;
import media.query.MediaUriUtils;

import java.io.File;
import java.util.ArrayList;

public final class OpenWithClickListener implements View.OnClickListener {
    public final AudioPreviewActivity activity;

    public OpenWithClickListener(AudioPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Uri uri = activity.audioUri;
        // With no URI loaded, the click does nothing.
        if (uri != null) {
            String mimeType = "audio/*";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (TextUtils.isEmpty(mimeType)) {
                // Look up the mime type from the media store entry of the uri.
                ContentResolver contentResolver = activity.getContentResolver();
                Cursor cursor = null;
                MediaUriInfo info = null;
                if (contentResolver != null) {
                    ArrayList<String> projection = MediaUriUtils.getAudioColumns();
                    int sdkInt = Build.VERSION.SDK_INT;
                    projection.add("datetaken");
                    try {
                        cursor = contentResolver.query(uri,
                                projection.toArray(new String[projection.size()]), null, null, null);
                        if (cursor == null) {
                            Log.e("AndroidX", "getBaseInfo get a empty cursor: " + uri.toString());
                        } else if (cursor.moveToFirst()) {
                            MediaUriInfo result = new MediaUriInfo();
                            result.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                            result.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                            result.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                            if (sdkInt >= 29) {
                                result.relativePath = cursor.getString(cursor.getColumnIndexOrThrow("relative_path"));
                            } else {
                                result.dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            }
                            result.size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                            result.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                            result.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
                            result.dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
                            info = result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                if (info != null) {
                    if (TextUtils.isEmpty(info.mimeType)) {
                        if (!TextUtils.isEmpty(info.displayName)) {
                            mimeType = AudioUtils.getMimeType(info.displayName);
                        }
                    } else {
                        mimeType = info.mimeType;
                    }
                }
            }
            if (TextUtils.isEmpty(mimeType)) {
                String path = MediaUriUtils.getFilePathFromUri(activity, uri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        mimeType = AudioUtils.getMimeType(file.getName());
                    }
                }
            }
            intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
            // Lets the app picked in the chooser read the content URI passed to it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, ""));
        }
    }
}
