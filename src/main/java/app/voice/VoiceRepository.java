package app.voice;

import android.content.Context;
import android.os.Build;

import app.callback.Callback;

import com.wx.engine.model.VoiceModel;

import java.util.ArrayList;

public final class VoiceRepository {
    public Context context;
    public VoiceStorage storage;

    /**
     * The nested holder creates the single instance only when getInstance first touches it.
     */
    public static final class Holder {
        public static final VoiceRepository instance = new VoiceRepository();
    }

    public static VoiceRepository getInstance() {
        return Holder.instance;
    }

    
    public final ArrayList<Callback> listeners = new ArrayList<>();

    /**
     * 语音文件的缓存
     */
    public ArrayList<c.i.h.b_2<String, ArrayList<VoiceModel>>> cache;

    public VoiceStorage getStorage() {
        // Created lazily once; API 29 and later use the document-tree storage.
        if (storage == null) {
            if (Build.VERSION.SDK_INT >= 29) {
                storage = new LocalVoiceStorage();
            } else {
                storage = new LegacyVoiceStorage();
            }
        }
        return storage;
    }

    public void init(Context context) {
        this.context = context;
        getStorage();
    }
}
