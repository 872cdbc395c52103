/*
 * Abstract source of voice files. init with a Context comes first, then account listing and voice
 * loading; buildTreeUri returns null unless a subclass overrides it.
 */
package app.voice;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * 管理语音文件的读取
 */
public abstract class VoiceStorage {

    public abstract void init(Context context);

    public abstract ArrayList<String> listAccountIds();

    @Nullable
    public Uri buildTreeUri(@NonNull String accountId) {
        return null;
    }

    public abstract Object loadVoices();
}
