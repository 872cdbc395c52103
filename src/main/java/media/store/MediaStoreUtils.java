/*
 * Helpers for MediaStore entries: one deletes by Uri and reports whether the delete call returned,
 * the other builds the ContentValues for inserting a new media entry. buildMediaValues trims the
 * given directory and, below Q, turns it into an absolute DATA path, creating the directory on
 * disk. On Q and above it stores the directory as RELATIVE_PATH and marks the entry pending. It
 * also fills in the MIME type, size, timestamps and duration under rules that depend on the SDK
 * level.
 */
package media.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.util.AudioUtils;

import java.io.File;

/**
 * MediaStore 相关工具方法。
 */
public final class MediaStoreUtils {

    /**
     * MediaStore provider：Audios
     */
    public static final Uri AUDIO_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    // ── delete ──────────────────────────────────────────────

    /**
     * 删除 MediaStore 中指定 Uri 的媒体记录。
     */
public static boolean tryDelete(ContentResolver resolver, Uri uri) {
    // Starting at -1 lets the result tell an exception apart from a completed call. delete returns
    // a row count of 0 or more, so true means the call returned, even when 0 rows went. False
    // means it threw.
    int delete = -1;
    try {
        delete = resolver.delete(uri, null, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return delete > -1;
}

    /**
     * build用于内容提供商/创建 ContentValues
     *
     * @param relativePathFormat 相对路径
     */
    public static ContentValues buildMediaValues(
            String relativePathFormat,
            String mFileName,
            String mimeType,
            long duration,
            long sizeBytes
    ) {
        // Captured once; the branch at the path step reads Build.VERSION.SDK_INT directly, which
        // gives the same value.
        int android_SDK_INT = Build.VERSION.SDK_INT;

        // An empty directory or file name leaves the path as "", so below Q DATA is stored as "",
        // and on Q and above RELATIVE_PATH is "".
        if (TextUtils.isEmpty(relativePathFormat) || TextUtils.isEmpty(mFileName)) {
            relativePathFormat = "";
        } else {
            String separator = File.separator;
            // 移除开头的file.separator
            boolean isStartWith = relativePathFormat.startsWith(File.separator);
            // 移除结尾的file.separator
            boolean isEndWith = relativePathFormat.endsWith(File.separator);
            // Only one separator is removed at each end. For example, "/Music/" becomes "Music",
            // while "//Music" becomes "/Music".
            if (isStartWith || isEndWith) {
                relativePathFormat = relativePathFormat.substring(
                        isStartWith ? 1 : 0,
                        isEndWith ? relativePathFormat.length() - 1 : relativePathFormat.length()
                );
            }
            // Below Q the value becomes an absolute file path. For example, directory "Music" and
            // name "song.mp3" give the external storage path followed by "/Music/song.mp3".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // basePath :/storage/sdcard/
                File sdcard = Environment.getExternalStorageDirectory();
                File directory = new File(sdcard.getAbsolutePath() + separator + relativePathFormat + separator);
                if (!directory.exists()) {
                    // The result of mkdirs is not checked, so a directory that cannot be created
                    // does not stop the values from being built.
                    directory.mkdirs();
                }
                // filePath:/storage/sdcard/Pictures/photo.jpg
                relativePathFormat = sdcard.getAbsolutePath() + separator + relativePathFormat + separator + mFileName;
            }
        }

        // 如果为空然后本地文件名Mime类型
        if (TextUtils.isEmpty(mimeType)) {
            // The MIME type is derived from the file name only when none was passed, with
            // audio/mpeg as the last fallback. mimeType is therefore never empty below this point.
            mimeType = AudioUtils.getMimeType(mFileName);
            if (TextUtils.isEmpty(mimeType)) {
                // audio/mpeg 为通用验证类型
                mimeType = "audio/mpeg";
            }
        }

        // A negative size clamps to 0, and 0 means no SIZE is written at all, so the provider is
        // left to fill it in.
        long validLength = Math.max(0, sizeBytes);

        ContentValues mediaValues = new ContentValues();
        // 搜索标签(使用时不带后缀)
        mediaValues.put(MediaStore.MediaColumns.TITLE, mFileName);
        // 新文件(带后缀)
        mediaValues.put(MediaStore.MediaColumns.DISPLAY_NAME, mFileName);
        // 创建时间单位秒
        mediaValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // 更改时间单位秒
        mediaValues.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // 媒体类型(image/*;text/*;application/*;audio/*;video/*)
        mediaValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // 文件长度
        if (validLength > 0) {
            mediaValues.put(MediaStore.MediaColumns.SIZE, validLength);
        }

        // Here DATE_TAKEN is in milliseconds, while DATE_ADDED and DATE_MODIFIED above are in
        // seconds. Below Q it is set only for image or video MIME types, so audio gets none.
        if (android_SDK_INT >= Build.VERSION_CODES.Q) {
            // 设置日期用于识别照片分组,时间戳
            mediaValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        } else {
            // 是图像能被照片识别
            if ((!TextUtils.isEmpty(mimeType)) && (mimeType.toLowerCase().startsWith("image"))) {
                mediaValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            }
            // 是视频能被照片识别
            if ((!TextUtils.isEmpty(mimeType)) && (mimeType.toLowerCase().startsWith("video"))) {
                mediaValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            }
        }

        // On Q and above the entry is written with IS_PENDING true, so whoever inserts it has to
        // clear IS_PENDING after writing the file. Below Q, DATA receives the absolute path built
        // above.
        if (android_SDK_INT >= Build.VERSION_CODES.Q) {
            // 插入数据至入口前写入 Path(/Music/;/Movie/;/DCIM/;/Pictures/;)
            mediaValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePathFormat);
            // 对外屏蔽应用，当文件写入完成后才能被用户获取
            mediaValues.put(MediaStore.MediaColumns.IS_PENDING, true);
        } else {
            // 插入数据至入口前写入 Path
            mediaValues.put(MediaStore.MediaColumns.DATA, relativePathFormat);
        }

        // 播放时长(仅 Android Q 及以上)
        if (android_SDK_INT >= Build.VERSION_CODES.Q && duration > 0) {
            // Duration is stored only on Q and above and only when positive, so 0 or a negative
            // value leaves the column out.
            mediaValues.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        }

        // Nothing is inserted here; the caller passes these values to its own insert.
        return mediaValues;
    }

}
