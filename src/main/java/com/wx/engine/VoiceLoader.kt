/*
 * Fills the repository's shared voice cache from its storage, then on the main thread notifies
 * each listener and enqueues a one-time UpdateCacheWorker.
 */
package com.wx.engine

import android.content.Context
import androidx.core.util.Pair
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.impl.WorkManagerImpl
import app.voice.VoiceRepository
import com.wx.engine.model.VoiceModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("UNCHECKED_CAST")
suspend fun loadWXVoices(context : Context) {
    VoiceRepository.Holder.instance.cache = VoiceRepository.Holder.instance.getStorage().run {
        init(context)
        // A null result passes the cast and leaves the cache null; the generic element types are
        // not checked at runtime.
        loadVoices() as ArrayList<Pair<String, ArrayList<VoiceModel>>>?
    }
    withContext(Dispatchers.Main) {
        VoiceRepository.Holder.instance.listeners.forEach {
            it.onComplete()
        }

        val request = OneTimeWorkRequestBuilder<UpdateCacheWorker>()
            .build()
        WorkManagerImpl.getInstance(context).enqueue(request)
    }
}
