package app.voice;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import app.util.AudioUtils;

import com.wx.engine.model.VoiceModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads voice files by file path under tencent/MicroMsg, for systems before Android 10 where the
 * storage permission reaches WeChat's folder directly.
 */
public class LegacyVoiceStorage extends VoiceStorage {

    /**
     * Null until init runs; accountDirs then finds no folders instead of failing.
     */
    public File microMsgDir;

    @Override
    public void init(Context context) {
        // Only the path is built here. Whether the folder exists is found out on each listing,
        // since listFiles returns null for a missing folder.
        microMsgDir = new File(Environment.getExternalStorageDirectory(), "tencent" + File.separator + "MicroMsg");
    }

    @NonNull
    @Override
    public ArrayList<String> listAccountIds() {
        ArrayList<String> accountIds = new ArrayList<>();
        for (File dir : accountDirs()) {
            accountIds.add(AudioUtils.getAccountId(dir.getName()));
        }
        return accountIds;
    }

    /**
     * Same shape as LocalVoiceStorage: one pair per account with a voice2 folder, voices newest
     * first.
     */
    @Override
    public Object loadVoices() {
        ArrayList<Pair<String, ArrayList<VoiceModel>>> groups = new ArrayList<>();
        for (File accountDir : accountDirs()) {
            File voiceDir = new File(accountDir, "voice2");
            // Accounts without a voice2 folder get no pair, so the groups can be fewer than the
            // ids from listAccountIds.
            if (!voiceDir.isDirectory()) continue;
            ArrayList<VoiceModel> voices = new ArrayList<>();
            collectVoices(voiceDir, voices);
            Collections.sort(voices, new NewestFirstComparator());
            groups.add(new Pair<>(accountDir.getName(), voices));
        }
        return groups;
    }

    private ArrayList<File> accountDirs() {
        ArrayList<File> dirs = new ArrayList<>();
        File[] files = microMsgDir == null ? null : microMsgDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && AudioUtils.isAccountFolderName(file.getName())) {
                    dirs.add(file);
                }
            }
        }
        return dirs;
    }

    // voice2 keeps its files two hashed folder levels down, so the walk goes to any depth.
    private void collectVoices(File dir, ArrayList<VoiceModel> voices) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder or an I/O error, and that folder is then
        // skipped without notice.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collectVoices(file, voices);
            } else if (file.getName().toLowerCase().endsWith(".amr")) {
                voices.add(new VoiceModel(Uri.fromFile(file), file.getName(), file.length(), file.lastModified()));
            }
        }
    }
}
