// Stands in for Android's own documents provider of shared storage (authority
// com.android.externalstorage.documents), which runs and tests need and the app never registers:
// the start command and the tests register it, as the system would, over a local folder that plays
// the primary volume (setRoot). It answers what androidx DocumentFile and app.voice.LocalVoiceStorage
// ask: a tree's or a document's row, a document's children, and reading a document. Document ids
// are "primary:<path under the root>".
package system.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ExternalStorageDocumentsStandIn extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private static final String PRIMARY = "primary:";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS};

    private static volatile File root;

    /** The folder that plays the primary shared storage volume. */
    public static void setRoot(File folder) {
        root = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String docId = documentId(uri);
        File file = file(docId);
        if (!file.exists()) {
            throw new IllegalArgumentException("No document " + docId);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        List<String> segments = uri.getPathSegments();
        if ("children".equals(segments.get(segments.size() - 1))) {
            File[] children = file.listFiles();
            List<File> files = children == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(children));
            sort(files, sortOrder);
            for (File child : files) {
                addRow(cursor, (docId.endsWith(":") ? docId : docId + "/") + child.getName(), child);
            }
        } else {
            addRow(cursor, docId, file);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(documentId(uri));
        if (!file.isFile()) {
            throw new FileNotFoundException("No file " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(documentId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Documents are not inserted: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are not updated: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are not deleted here: " + uri);
    }

    /** The document of a document uri (tree or not), else the tree's own document. */
    private static String documentId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 2 && "document".equals(segments.get(0))
                || segments.size() >= 4 && "tree".equals(segments.get(0)) && "document".equals(segments.get(2))) {
            return DocumentsContract.getDocumentId(uri);
        }
        if (segments.size() >= 2 && "tree".equals(segments.get(0))) {
            return DocumentsContract.getTreeDocumentId(uri);
        }
        throw new IllegalArgumentException("Not a document uri: " + uri);
    }

    private static File file(String docId) {
        File folder = root;
        if (folder == null) {
            throw new IllegalStateException("No root folder: call setRoot first");
        }
        if (!docId.startsWith(PRIMARY)) {
            throw new IllegalArgumentException("No volume for " + docId);
        }
        String path = docId.substring(PRIMARY.length());
        return path.isEmpty() ? folder : new File(folder, path);
    }

    private static String mimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        // Only .amr gets an audio type here. The system provider derives the type from any known
        // extension.
        return file.getName().toLowerCase().endsWith(".amr") ? "audio/amr" : "application/octet-stream";
    }

    private static void addRow(MatrixCursor cursor, String docId, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, docId);
        row.add(Document.COLUMN_MIME_TYPE, mimeType(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_SIZE, file.isFile() ? file.length() : 0L);
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        // Flags are always 0 here. The system provider sets write, delete and rename flags on
        // entries it can change.
        row.add(Document.COLUMN_FLAGS, 0);
    }

    /** Orders by "last_modified", the one column the app sorts by (with "DESC", newest first); else leaves the order. */
    private static void sort(List<File> files, String sortOrder) {
        if (sortOrder == null || !sortOrder.trim().startsWith(Document.COLUMN_LAST_MODIFIED)) {
            return;
        }
        Comparator<File> order = Comparator.comparingLong(File::lastModified);
        files.sort(sortOrder.trim().toUpperCase().endsWith("DESC") ? order.reversed() : order);
    }
}
