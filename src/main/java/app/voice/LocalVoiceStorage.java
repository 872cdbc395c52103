/*
 * Finds voice recordings in a document tree opened through the Storage Access Framework. init must
 * run first: it stores the context, creates the AccountFiles helper and opens the tree from the
 * saved access path. Account ids come from folders under a MicroMsg directory. loadVoiceGroups
 * walks each account's voice2 folder breadth-first with ContentResolver queries and collects
 * audio/amr files as VoiceModel objects, newest first. It also keeps a JSON listing per account on
 * disk so a later pass can reuse subfolders it has already recorded.
 */
package app.voice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.documentfile.provider.DocumentFile;

import app.storage.QueryUriListToken;
import app.util.AccountPrefs;
import app.util.AudioUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.wx.engine.model.QueryUri;
import com.wx.engine.model.VoiceModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class LocalVoiceStorage extends VoiceStorage {

    /**
     * Set by init; the content resolver used for the walk comes from it.
     */
    public Context context;

    /**
     * Root of the opened tree and null until init sets it. While it is null, listAccountIds
     * returns an empty list, and buildTreeUri and loadVoiceGroups return null.
     */
    public DocumentFile rootDocument;

    /**
     * Created in init. It locates each account's saved-listing file and turns saved entries into
     * voices.
     */
    public AccountFiles accountFiles;

    public LocalVoiceStorage() {
    }

    /**
     * Scans only two levels: MicroMsg folders directly under the root, matched without regard to
     * case, then their subfolders. It returns an empty list, never null, when the root is missing
     * or is not a directory.
     */
    @NonNull
    @Override
    public ArrayList<String> listAccountIds() {
        ArrayList<String> accountIds = new ArrayList<>();
        if (rootDocument != null && rootDocument.isDirectory()) {
            for (DocumentFile rootDir : rootDocument.listFiles()) {
                if ("MicroMsg".equalsIgnoreCase(rootDir.getName()) && rootDir.isDirectory()) {
                    for (DocumentFile dir : rootDir.listFiles()) {
                        if (dir.isDirectory()) {
                            // Only names accepted by isAccountFolderName after getAccountId are kept.
                            String accountId = AudioUtils.getAccountId(dir.getName());
                            if (AudioUtils.isAccountFolderName(accountId)) {
                                accountIds.add(accountId);
                            }
                        }
                    }
                }
            }
        }
        return accountIds;
    }

    @Nullable
    @Override
    public Uri buildTreeUri(@NonNull String accountId) {
        // The tree document helper exists only from Lollipop on, so older versions get null. The
        // account id is used as a document id inside the root tree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (rootDocument == null) return null;
            return DocumentsContract.buildDocumentUriUsingTree(rootDocument.getUri(), accountId);
        }
        return null;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        accountFiles = new AccountFiles(context);
        // A root that is already set is kept, so a repeated init only replaces the context and the
        // AccountFiles helper.
        if (rootDocument == null) {
            String accessPath = AccountPrefs.INSTANCE.getPrefs(context)
                    .getString("_access_path", "");
            // A missing preference becomes an empty string before it is parsed.
            String treeUri = accessPath != null ? accessPath : "";
            long start = System.currentTimeMillis();
            // fromTreeUri may return null. rootDocument then stays null and the listing methods
            // return nothing.
            rootDocument = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
            if (rootDocument != null) {
                Log.d("AndroidX", "documentTreeFile uri: " + rootDocument.getUri().toString());
            }
            Log.d("AndroidX", "getRootDocument spent: " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    @Override
    public Object loadVoices() {
        // With checkCache false, no account is skipped for being refreshed today, and subfolders
        // already in a saved listing are not queried again.
        return loadVoiceGroups(false);
    }

    /**
     * With checkCache true, accounts whose saved listing was written today are left out of the
     * result. Every other account is then walked in full, without cache shortcuts, and its listing
     * is rewritten. Returns null when there is no root or no voice2 folder; otherwise returns
     * (accountId, voices) pairs, which can be empty if every account was skipped.
     */
    public ArrayList<Pair<String, ArrayList<VoiceModel>>> loadVoiceGroups(boolean checkCache) {
        // Collect the "voice2" folders below MicroMsg/<account>/
        ArrayList<DocumentFile> docFiles = null;
        if (rootDocument != null && rootDocument.isDirectory()) {
            long start = System.currentTimeMillis();
            docFiles = new ArrayList<>();
            for (DocumentFile rootDir : rootDocument.listFiles()) {
                if ("MicroMsg".equalsIgnoreCase(rootDir.getName()) && rootDir.isDirectory()) {
                    for (DocumentFile accountDir : rootDir.listFiles()) {
                        // Unlike listAccountIds, this checks the raw folder name without passing
                        // it through getAccountId.
                        if (AudioUtils.isAccountFolderName(accountDir.getName()) && accountDir.isDirectory()) {
                            for (DocumentFile dir : accountDir.listFiles()) {
                                if ("voice2".equalsIgnoreCase(dir.getName()) && dir.isDirectory()) {
                                    docFiles.add(dir);
                                }
                            }
                        }
                    }
                }
            }
            Log.d("AndroidX", "getVoiceDocument spent: " + (System.currentTimeMillis() - start) + " ms");
        }

        if (docFiles != null && docFiles.size() > 0) {
            if (rootDocument == null) return null;

            ArrayList<Pair<String, ArrayList<VoiceModel>>> groups = new ArrayList<>();

            for (DocumentFile docFile : docFiles) {
                if (docFile == null || !docFile.isDirectory()) continue;

                long start2 = System.currentTimeMillis();
                Log.d("AndroidX", "start load voices: " + docFile.getName());
                ArrayList<VoiceModel> voices = new ArrayList<>();

                String documentId = DocumentsContract.getDocumentId(docFile.getUri());
                // The account id is the first path segment that looks like one
                String accountId = "";
                // A document id without '/' yields no account, so its folder is skipped by the
                // check below.
                if (!TextUtils.isEmpty(documentId) && documentId.contains("/")) {
                    String[] segments = documentId.split("/");
                    if (segments != null && segments.length > 0) {
                        for (String segment : segments) {
                            if (AudioUtils.isAccountFolderName(segment)) {
                                accountId = segment;
                                break;
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(accountId)) {
                    Log.e("AndroidX", "loadVoices: account id error.");
                    continue;
                }
                if (checkCache) {
                    File group = accountFiles.getAccountFile(accountId);
                    // Cache counts as fresh only if the file exists and isSameDay accepts its
                    // timestamp against now.
                    boolean notUpdateToday = !group.exists() || !AudioUtils.isSameDay(group.lastModified(), System.currentTimeMillis());
                    if (!notUpdateToday) {
                        Log.d("AndroidX", "loadVoices: has update cache in today.");
                        continue;
                    }
                }

                // Every child URI is built under the root tree URI opened in init, including those
                // for nested folders.
                Uri mTreeUri = rootDocument.getUri();
                Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(mTreeUri, documentId);

                // Breadth-first queue of child-document URIs. It starts with the voice2 folder and
                // grows as subdirectories are found.
                LinkedList<Uri> queue = new LinkedList<>();
                queue.add(uri);
                ContentResolver resolver = context.getContentResolver();

                // Collects every directory and amr file met in the walk; it is later serialized as
                // this account's saved listing.
                ArrayList<QueryUri> list = new ArrayList<>();
                ArrayList<QueryUri> fileSaved = null;
                // Set when a directory can't be listed; an incomplete listing is not saved.
                boolean queryFailed = false;
                if (accountFiles.context == null) {
                    Log.e("AndroidX", "saveQueryUris failed: context is null");
                } else {
                    File savedFile = accountFiles.getAccountFile(accountId);
                    // The saved listing is the JSON written by an earlier run; read and parse
                    // failures leave fileSaved null and force a full walk.
                    if (savedFile.exists()) {
                        StringBuilder builder = new StringBuilder();
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new FileReader(savedFile));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                        } catch (IOException e) {
                            Log.e("Exception", "File read failed: " + e.toString());
                        } finally {
                            AudioUtils.closeQuietly(reader);
                        }
                        String json = builder.toString();
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                fileSaved = new Gson().fromJson(json, new QueryUriListToken().getType());
                            } catch (JsonParseException e) {
                                Log.e("Exception", "File parse failed: " + e.toString());
                            }
                        }
                    }
                }
                while (!queue.isEmpty()) {
                    Uri wxPath = queue.remove(0);
                    // Each query lists one directory's direct children, newest first, with the
                    // five columns read by index below. Subdirectories are therefore queued in
                    // newest-first order.
                    Cursor c = resolver.query(wxPath, new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED}, null, null, Document.COLUMN_LAST_MODIFIED + " DESC");
                    try {
                        while (c.moveToNext()) {
                            final String docId = c.getString(0);
                            final String mimeType = c.getString(1);
                            final String displayName = c.getString(2);
                            final long size = c.getLong(3);
                            final long lastModified = c.getLong(4);
                            if (Document.MIME_TYPE_DIR.equals(mimeType)) {
                                Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(mTreeUri, docId);
                                QueryUri dirUri = new QueryUri(wxPath.toString(), displayName, docId, lastModified, size, true);
                                // The shortcut needs a saved entry equal to this directory under
                                // QueryUri equality, and it is off when checkCache is set. The
                                // listing is rewritten only when checkCache is set or the saved
                                // copy is absent or empty. So the shortcut and the rewrite never
                                // happen in the same pass, and files reached through the shortcut
                                // never go missing from a rewritten listing.
                                boolean findDirInCacheFirst = !checkCache && fileSaved != null && fileSaved.contains(dirUri);
                                if (findDirInCacheFirst) {
                                    ArrayList<VoiceModel> dirVoices = accountFiles.filterVoices(fileSaved, dirUri);
                                    if (dirVoices != null && dirVoices.size() > 0) {
                                        voices.addAll(dirVoices);
                                    }
                                } else {
                                    queue.add(childUri);
                                }
                                // The directory is recorded in both branches, so a rewritten
                                // listing keeps every folder met.
                                list.add(dirUri);
                            } else {
                                // Only audio/amr files count; other files are neither listed nor
                                // returned.
                                if ("audio/amr".equalsIgnoreCase(mimeType)) {
                                    list.add(new QueryUri(wxPath.toString(), displayName, docId, lastModified, size, false));
                                    voices.add(new VoiceModel(docId, displayName, size, lastModified));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure stops listing this directory and marks the walk incomplete,
                        // including a null cursor that makes moveToNext throw. The directories
                        // still queued are visited anyway.
                        e.printStackTrace();
                        queryFailed = true;
                    } finally {
                        // Close the cursor
                        if (c != null) {
                            try {
                                c.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                long end2 = System.currentTimeMillis();
                Log.d("AndroidX", "load voices 数量: " + voices.size() + " 耗时:" + (end2 - start2) + " ms");
                // Sorting runs after the walk because results from many folders are mixed. The
                // order within each query does not give a single newest-first order.
                Collections.sort(voices, new NewestFirstComparator());
                Log.d("AndroidX", "Collections.sort spent:" + (System.currentTimeMillis() - end2) + " ms");
                // The group is added even when the walk failed partway, and holds whatever was
                // found.
                groups.add(new Pair<>(accountId, voices));
                // The listing is rewritten when checkCache is set or no usable saved listing
                // existed, and only when every directory was listed.
                boolean notUpdateToday = checkCache || fileSaved == null || fileSaved.size() == 0;
                if (notUpdateToday && !queryFailed) {
                    if (accountFiles.context == null) {
                        Log.e("AndroidX", "saveQueryUris failed: context is null");
                    } else {
                        // This is the same path AccountFiles.getAccountFile builds, rebuilt here
                        // from the context.
                        File accountDir = new File(accountFiles.context.getFilesDir().getAbsolutePath() + File.separator + "account" + File.separator);
                        if (!accountDir.exists()) {
                            accountDir.mkdirs();
                        }
                        File savedFile = new File(accountDir, accountId);
                        if (savedFile.exists()) {
                            // The old file is removed before writing. A failed write also removes
                            // the partial file, so the next pass finds no saved listing and walks
                            // in full.
                            savedFile.delete();
                        }
                        String json = new Gson().toJson(list);
                        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(savedFile))) {
                            writer.write(json);
                        } catch (IOException e) {
                            Log.e("Exception", "File write failed: " + e.toString());
                            savedFile.delete();
                        }
                    }
                }
            }
            return groups;
        }

        return null;
    }

}
