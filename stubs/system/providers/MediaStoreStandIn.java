// Stands in for Android's own MediaStore provider (authority "media"), which runs and tests need and
// the app never registers: the start command and the tests register it, as the system would. It
// keeps the audio rows inserted into content://media/<volume>/audio/media in an in-memory SQLite
// table and their files under a folder that plays shared storage (setStorageDir; default: the cache
// dir). Insert returns content://media/<volume>/audio/media/<id>; opening that row reads or writes
// its file; query, update and delete take selection and arguments as given; clearing is_pending
// rescans the file's size, as the system does when an item is published.
package system.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps audio rows in an in-memory SQLite table and their files under the storage folder, and
 * narrows each query, update and delete through Where to the uri's volume and row. Unlike the
 * system provider, rows vanish when the process ends, and only the audio/media collection of a
 * volume is served.
 */
public class MediaStoreStandIn extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String TABLE = "audio";

    private static volatile File storageDir;

    private SQLiteDatabase db;

    /** The folder that plays shared storage: files land in <folder>/<relative_path>/<display name>. */
    public static void setStorageDir(File folder) {
        storageDir = folder;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                + " _display_name TEXT, title TEXT, _size INTEGER, duration INTEGER, mime_type TEXT,"
                + " relative_path TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " is_pending INTEGER NOT NULL DEFAULT 0)");
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (rowId(uri) != null) {
            throw new IllegalArgumentException("Insert into a collection, not a row: " + uri);
        }
        ContentValues row = new ContentValues(values);
        String volume = uri.getPathSegments().get(0);
        row.put("volume_name", MediaStore.VOLUME_EXTERNAL.equals(volume) ? MediaStore.VOLUME_EXTERNAL_PRIMARY : volume);
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (!TextUtils.isEmpty(relativePath) && !relativePath.endsWith("/")) {
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath + "/"); // as the system keeps it
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            row.put(MediaStore.MediaColumns.DATA, newFile(row).getAbsolutePath());
        }
        // Only volume_name, relative_path, _data and the display name are filled in here.
        // date_added, date_modified, _size and the other columns stay as the caller gave them,
        // while the system provider fills such columns itself.
        long id = db.insertOrThrow(TABLE, null, row);
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Where where = new Where(uri, selection, selectionArgs);
        // Pending rows come back like any other here, while the system provider leaves them out by
        // default unless the query asks for them.
        return db.query(TABLE, projection, where.selection, where.args, null, null, sortOrder);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        int count = db.update(TABLE, values, where.selection, where.args);
        if (Boolean.FALSE.equals(values.getAsBoolean(MediaStore.MediaColumns.IS_PENDING))
                && !values.containsKey(MediaStore.MediaColumns.SIZE)) {
            // publishing an item rescans its file
            try (Cursor cursor = db.query(TABLE, new String[]{"_id", "_data"}, where.selection, where.args, null, null, null)) {
                while (cursor.moveToNext()) {
                    ContentValues size = new ContentValues();
                    size.put(MediaStore.MediaColumns.SIZE, new File(cursor.getString(1)).length());
                    db.update(TABLE, size, "_id=?", new String[]{cursor.getString(0)});
                }
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = new Where(uri, selection, selectionArgs);
        try (Cursor cursor = db.query(TABLE, new String[]{"_data"}, where.selection, where.args, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        int count = db.delete(TABLE, where.selection, where.args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Where where = new Where(uri, null, null);
        if (rowId(uri) == null) {
            throw new FileNotFoundException("Not a row: " + uri);
        }
        String data = DatabaseUtils.stringForQuery(db, "SELECT _data FROM " + TABLE + " WHERE " + where.selection, where.args);
        File file = new File(data);
        File parent = file.getParentFile();
        if (mode.contains("w") && parent != null) {
            parent.mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        Where where = new Where(uri, null, null);
        if (rowId(uri) == null) {
            return "vnd.android.cursor.dir/audio";
        }
        try (Cursor cursor = db.query(TABLE, new String[]{"mime_type"}, where.selection, where.args, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The row id of content://media/<volume>/audio/media/<id>, null for the collection; other uris throw. */
    private static String rowId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"audio".equals(segments.get(1)) || !"media".equals(segments.get(2)) || segments.size() > 4) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return segments.size() == 4 ? segments.get(3) : null;
    }

    /** A file not yet taken under <storage>/<relative_path>/, named as asked or "name (n).ext". */
    private File newFile(ContentValues row) {
        // Without setStorageDir, files land in the app's cache dir, not in shared storage as with
        // the system provider.
        File folder = storageDir != null ? storageDir : getContext().getCacheDir();
        String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File dir = TextUtils.isEmpty(relativePath) ? new File(folder, "Music") : new File(folder, relativePath);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        for (int n = 1; file.exists() || taken(file); n++) {
            file = new File(dir, base + " (" + n + ")" + ext);
        }
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        return file;
    }

    private boolean taken(File file) {
        return DatabaseUtils.queryNumEntries(db, TABLE, "_data=?", new String[]{file.getAbsolutePath()}) > 0;
    }

    /** The caller's selection, narrowed to the volume ("external" is every one) and, for a row uri, to the row. */
    private static final class Where {
        final String selection;
        final String[] args;

        Where(Uri uri, String selection, String[] selectionArgs) {
            String id = rowId(uri);
            List<String> params = new ArrayList<>();
            StringBuilder where = new StringBuilder("1");
            String volume = uri.getPathSegments().get(0);
            if (!MediaStore.VOLUME_EXTERNAL.equals(volume)) {
                where.append(" AND volume_name=?");
                params.add(volume);
            }
            if (id != null) {
                where.append(" AND _id=?");
                params.add(id);
            }
            if (!TextUtils.isEmpty(selection)) {
                where.append(" AND (").append(selection).append(')');
            }
            if (selectionArgs != null) {
                params.addAll(Arrays.asList(selectionArgs));
            }
            this.selection = where.toString();
            this.args = params.toArray(new String[0]);
        }
    }
}
