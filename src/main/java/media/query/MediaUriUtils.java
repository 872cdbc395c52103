package media.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.androidx.media.MediaUriInfo;

import app.util.AudioUtils;

import java.util.ArrayList;

/**
 * 媒体 Uri 查询与路径解析工具方法。
 */
public final class MediaUriUtils {

    public static Uri getAssetUri(String assetName) {
        String assetPath = TextUtils.isEmpty(assetName) ? "" : assetName;
        return Uri.parse("file:///android_asset/" + assetPath);
    }

    /**
     * Returns null for a null resolver or Uri, a null or empty cursor, or any exception while
     * reading. A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, which
     * is caught below. Only the first row is read, since no selection narrows the query.
     */
    public static MediaUriInfo queryMediaInfo(ContentResolver resolver, Uri contentUri) {
        ArrayList<String> Output = getAudioColumns();
        int android_SDK_INT = Build.VERSION.SDK_INT;
        // DATE_TAKEN is requested only on Q and above, matching the read of dateTaken further
        // down, which is also gated on Q.
        if (android_SDK_INT >= Build.VERSION_CODES.Q) {
            // 拍摄时间 (timestamp)
            Output.add(MediaStore.MediaColumns.DATE_TAKEN);
        }
        Output.add(MediaStore.Audio.AudioColumns.DURATION);

        // The projection is built before this check. Nothing depends on that order, since building
        // it touches no input.
        if (resolver == null || contentUri == null) {
            return null;
        }

        MediaUriInfo info = null;
        String[] args = Output.toArray(new String[Output.size()]);
        Cursor cursor = null;
        try {
            // No selection, arguments or sort order are given, so contentUri is expected to name a
            // single item.
            cursor = resolver.query(contentUri, args, null, null, null);
            if (cursor == null) {
                Log.w("AndroidX", "getAudioInfo get a empty cursor: " + contentUri.toString());
            } else if (cursor.moveToFirst()) {
                // info is created only once a row exists, so an empty result falls through to the
                // final return null.
                info = new MediaUriInfo();
                // 唯一ID
                info.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                // 文件名(带后缀)
                info.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                // 媒体类型
                info.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE));
                // This branch has to match the one in getAudioColumns. Reading a column that was
                // not projected would throw and turn the whole result into null.
                if (android_SDK_INT >= Build.VERSION_CODES.Q) {
                    // 文件位置
                    info.relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
                } else {
                    // 文件绝对路径
                    info.dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                }
                // 文件大小
                info.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                // 创建时间
                info.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                // 修改时间
                info.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                // 拍摄时间 (timestamp)
                info.dateTaken = android_SDK_INT >= Build.VERSION_CODES.Q ? cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN)) : 0;
                // 播放时长
                info.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                // Returning inside try still runs the finally block, so the cursor is closed on
                // success too.
                return info;
            }


        } catch (Exception e) {
            // Exceptions are swallowed after printing, and the method goes on to return null.
            e.printStackTrace();
        } finally {
            // Closing in finally frees the cursor on every path, including an early return or an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Builds a new mutable list on each call, so queryMediaInfo can append to it without affecting
     * other callers. It holds seven columns, in order: id, display name, MIME type, path column,
     * size, date added, date modified.
     */
    public static ArrayList<String> getAudioColumns() {
        ArrayList<String> Output = new ArrayList<>();
        // 唯一ID
        Output.add(MediaStore.Audio.AudioColumns._ID);
        // 文件名(带后缀)
        Output.add(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
        // 媒体类型
        Output.add(MediaStore.Audio.AudioColumns.MIME_TYPE);
        // 文件位置(>= Q 用 RELATIVE_PATH，否则 DATA)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and above the path column is RELATIVE_PATH, and below Q it is DATA; readers
            // must pick the same one.
            Output.add(MediaStore.MediaColumns.RELATIVE_PATH);
        } else {
            Output.add(MediaStore.Audio.AudioColumns.DATA);
        }
        // 文件大小
        Output.add(MediaStore.Audio.AudioColumns.SIZE);
        // 创建时间(时间戳)
        Output.add(MediaStore.Audio.AudioColumns.DATE_ADDED);
        // 修改时间(时间戳)
        Output.add(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
        return Output;
    }

    /**
     * Returns null for null arguments, unknown authorities or schemes, and lookups that fail.
     */
    public static String getFilePathFromUri(Context context, Uri fileUri) {
        if ((context == null) || (fileUri == null)) {
            return null;
        }

        String filePath = null;
        // 1. 文档 Uri
        if (DocumentsContract.isDocumentUri(context, fileUri)) {
            if ("com.android.externalstorage.documents".equals(fileUri.getAuthority())) {//sd卡文件
                // A document id such as "primary:Music/a.mp3" splits into storage "primary" and
                // the path "Music/a.mp3". Any other storage id leaves filePath null.
                String storageId = DocumentsContract.getDocumentId(fileUri).split(":")[0];
                if ("primary".equalsIgnoreCase(storageId)) {//内置存储卡
                    // For "primary:Music/a.mp3" this gives the external storage directory followed
                    // by "/Music/a.mp3". An id without a colon makes split(":")[1] throw
                    // ArrayIndexOutOfBoundsException, which is not caught here.
                    filePath = Environment.getExternalStorageDirectory() + "/" + (DocumentsContract.getDocumentId(fileUri).split(":")[1]);
                }
            } else if ("com.android.providers.downloads.documents".equals(fileUri.getAuthority())) {//下载文件
                String id = DocumentsContract.getDocumentId(fileUri);
                // A document id that is not numeric (as on recent systems) is not handled: null.
                try {
                    long downloadId = Long.parseLong(id);
                    Uri dataUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId);
                    filePath = AudioUtils.getDataColumn(context, dataUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.providers.media.documents".equals(fileUri.getAuthority())) {//媒体
                Uri contentUri = null;
                String docId = DocumentsContract.getDocumentId(fileUri);
                // An id such as "audio:42" gives type "audio" and the row id "42".
                String[] split = docId.split(":");
                String type = split[0];
                // Types other than image, video or audio leave contentUri null, and that null is
                // still passed to getDataColumn.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The "_id=?" selection binds split[1] as a parameter; for "audio:42" it matches
                // _id 42 in the audio table.
                String selection = BaseColumns._ID + "=?";
                String[] selectionArgs = new String[]{split[1]};
                filePath = AudioUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(fileUri.getScheme())) {
            // 2. 非文档 Uri：content 通过 ContentResolver 查询真实的文件路径
            filePath = AudioUtils.getDataColumn(context, fileUri, null, null);
        } else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            filePath = fileUri.getPath();
        }
        // Null here means no branch matched or the matched lookup yielded nothing.
        return filePath;
    }
}
