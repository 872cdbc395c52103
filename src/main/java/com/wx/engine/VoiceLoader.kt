package com.wx.engine

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.impl.WorkManagerImpl
import app.voice.VoiceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadWXVoices(context : Context) {
    // The provider result replaces the shared cache before listeners fire, so they see the new
    // voices.
    VoiceRepository.Holder.instance.cache = VoiceRepository.Holder.instance.weChatProvider.run {
        init(context)
        loadVoices()
    }
    // Listeners run on the main thread; the background cache refresh is queued only after they
    // finish.
    withContext(Dispatchers.Main) {
        VoiceRepository.Holder.instance.listeners.forEach {
            it.onComplete()
        }

        val request = OneTimeWorkRequestBuilder<UpdateCacheWorker>()
            .build()
        WorkManagerImpl.getInstance(context).enqueue(request)
    }
}
