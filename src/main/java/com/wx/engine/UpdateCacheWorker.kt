/*
 * Runs under WorkManager to rebuild the voice-group cache off the main thread: it initializes a
 * fresh LocalVoiceStorage, reloads groups, logs the elapsed time and reports success.
 */
package com.wx.engine

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.voice.LocalVoiceStorage

class UpdateCacheWorker(context : Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): ListenableWorker.Result {
        val ts = System.currentTimeMillis()
        LocalVoiceStorage().run {
            // The storage object is new on each run, so it is initialized here before loading.
            init(applicationContext)
            loadVoiceGroups(true)
        }
        Log.d(
            "AndroidX",
            "Worker finished: ${System.currentTimeMillis() - ts} ms."
        )
        return ListenableWorker.Result.success()
    }
}
