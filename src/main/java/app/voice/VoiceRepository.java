/*
 * Shared entry point for voice loading. It holds the context, the chosen VoiceStorage, the
 * registered listeners and a cache of per-account voice groups. init records the context and picks
 * the storage, and loadWXVoices passes the load to a Kotlin coroutine on the IO dispatcher.
 */
package app.voice;

import android.content.Context;
import android.os.Build;

import androidx.core.util.Pair;

import app.callback.Callback;

import com.wx.engine.VoiceLoaderKt;
import com.wx.engine.model.VoiceModel;

import java.util.ArrayList;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class VoiceRepository {
    public Context context;
    public VoiceStorage storage;

    /**
     * The nested holder class is initialized on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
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
    public ArrayList<Pair<String, ArrayList<VoiceModel>>> cache;

    public VoiceStorage getStorage() {
        if (storage == null) {
            // Android Q and later use LocalVoiceStorage; older versions get LegacyVoiceStorage.
            // The choice is made once and then kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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

    public void registerListener(Callback listener) {
        // A listener already present by equals is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Loads the voices on an IO thread; the listeners hear of it on the main thread.
     */
    public void loadWXVoices(Context context) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> VoiceLoaderKt.loadWXVoices(context, continuation));
    }
}
