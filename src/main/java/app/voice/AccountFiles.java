/*
 * Maps account ids to cache files under the app's private files directory and turns saved
 * directory listings into voice models.
 */
package app.voice;

import android.content.Context;

import com.wx.engine.model.QueryUri;
import com.wx.engine.model.VoiceModel;

import java.io.File;
import java.util.ArrayList;

public class AccountFiles {

    public final Context context;

    public AccountFiles(Context context) {
        this.context = context;
    }

    /**
     * Get account cache file.
     *
     * @param accountId Account id.
     * @return File.
     */
    public File getAccountFile(String accountId) {
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + "account" + File.separator + accountId);
    }

    /**
     * Returns null when queryUris is null. Otherwise it returns a possibly empty list, in input
     * order, of the non-directory entries whose document id starts with the parent's id. parent
     * must be non-null whenever any entry is checked.
     */
    public ArrayList<VoiceModel> filterVoices(ArrayList<QueryUri> queryUris, QueryUri parent){
        ArrayList<VoiceModel> voices = null;
        if (queryUris != null) {
            voices = new ArrayList<>();
            for (QueryUri it : queryUris) {
                if(!it.isDir && it.documentId.startsWith(parent.documentId)) {
                    voices.add(new VoiceModel(it.documentId, it.displayName, it.size, it.lastModified));
                }
            }
        }
        return voices;
    }
}
