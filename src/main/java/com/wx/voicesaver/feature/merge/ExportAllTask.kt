/*
 * Exports each source voice as its own WAV or MP3 entry under Music/VoiceOutput and reports how
 * many were written. exportAllTask shows the progress dialog on the main thread. Then, on the
 * caller's dispatcher, it decodes each Uri to a temporary PCM file with convertSilk2Pcm, writes
 * that file out, and keeps only the Uris that were actually written. showResult dismisses the
 * dialog stored on the activity, on the main thread, and passes those Uris on through startResult.
 */
package com.wx.voicesaver.feature.merge

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.format.DateFormat
import android.widget.Toast
import app.util.AudioUtils
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.ExportType
import com.wx.voicesaver.feature.result.ExportResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.store.MediaStoreUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Locale

//region 导出所有的数据
internal suspend fun exportAllTask(activity: MergeActivity, exportName: String?, silkUris: ArrayList<Uri>, exportType: ExportType) {
    withContext(Dispatchers.Main) {
        activity.showProgressDialog()
    }
    // With no name the current time stands in. For exportName "talk" and three Uris the files
    // become merge_talk_1, merge_talk_2 and merge_talk_3 plus the extension, the suffix being the
    // 1-based index.
    var timeStr = exportName
    if (timeStr.isNullOrEmpty()) {
        timeStr = DateFormat.format("yyyyMMdd_HH-mm-ss", System.currentTimeMillis()).toString()
    }
    val count = silkUris.size
    val mediaPath = Environment.DIRECTORY_MUSIC + File.separator + "VoiceOutput"
    val successUris = ArrayList<Uri>()
    for (index in 0 until count) {
        val silkUri = silkUris[index]

        var successOutUri: Uri? = null
        if (exportType == ExportType.WAV) {
            val exportFile = "merge_$timeStr" + "_" + (index + 1) + ".wav"
            // Each item gets its own cache PCM file, named from the current time and removed once
            // its export step is done.
            val temp = AudioUtils.cacheFilePath("${System.currentTimeMillis()}_.raw")
            val contentResolver = activity.contentResolver
            convertSilk2Pcm(contentResolver, silkUri, temp)
            val pcmFile = File(temp)
            // If the decoding produced nothing, this item yields no Uri and is counted as a failure
            // in showResult.
            if (pcmFile.exists()) {
                val values = MediaStoreUtils.buildMediaValues(mediaPath, exportFile, "audio/x-wav", 0, 0)

                // The Uri counts as a success as soon as the entry exists, and each failure path
                // below clears it again, so only written entries reach successUris.
                val uri = contentResolver.insert(MediaStoreUtils.AUDIO_CONTENT_URI, values)
                successOutUri = uri
                if (uri != null) {
                    try {
                        val os = contentResolver.openOutputStream(uri)
                        val pcmInput = FileInputStream(pcmFile)
                        // 24000 Hz, mono, 16-bit matches the rate convertSilk2Pcm decodes at. A
                        // non-positive result is taken as failure, and the empty entry is deleted.
                        val wavTime = AudioUtils.pcmToWav(pcmInput, os, 24000, 1, 16)
                        if (wavTime > 0) {
                            AudioUtils.updateAudioEntry(contentResolver, values, uri, wavTime)
                        } else {
                            MediaStoreUtils.tryDelete(contentResolver, uri)
                            successOutUri = null
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        MediaStoreUtils.tryDelete(contentResolver, uri)
                        successOutUri = null
                    }
                }
                if (pcmFile.exists()) {
                    pcmFile.delete()
                }
            }
        } else if (exportType == ExportType.MP3) {
            val exportFile = "merge_$timeStr" + "_" + (index + 1) + ".mp3"
            val temp = AudioUtils.cacheFilePath("${System.currentTimeMillis()}_.raw")
            val cr = activity.contentResolver
            convertSilk2Pcm(cr, silkUri, temp)
            val pcmFile = File(temp)
            if (pcmFile.exists()) {
                // exportPcmToMp3 returns the new entry's Uri, or null, which drops this item from
                // the results.
                successOutUri = AudioUtils.exportPcmToMp3(cr, temp, mediaPath, exportFile)
                if (pcmFile.exists()) {
                    pcmFile.delete()
                }
            }
        }
        if (successOutUri != null) {
            successUris.add(successOutUri)
        }
    }
    withContext(Dispatchers.Main) {
        showResult(activity, count, successUris)
    }
}

/**
 * Nothing is shown once the activity is finishing. If every item was written, a success toast
 * appears and the result screen opens with success true. If none was written, only a long failure
 * toast appears. If some were, say 3 of 5, the message is filled with 3 and 2 and the screen opens
 * with success false. Empty input gives 0 of 0 and so takes the success path.
 */
private fun showResult(activity: MergeActivity, count: Int, successUris: ArrayList<Uri>) {
    if (activity.isFinishing) {
        return
    }
    val dialog = activity.progressDialog
    if (dialog != null && dialog.isShowing) {
        dialog.dismiss()
    }
    if (count == successUris.size) {
        Toast.makeText(activity, R.string.cl_success, Toast.LENGTH_SHORT).show()
        startResult(activity, successUris, true)
    } else {
        if (successUris.size == 0) {
            Toast.makeText(activity, R.string.msg_conversion_failed, Toast.LENGTH_LONG).show()
        } else {
            val message = String.format(Locale.getDefault(), activity.getString(R.string.cl_format_result_message), successUris.size, count - successUris.size)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            startResult(activity, successUris, false)
        }
    }
}

/**
 * The Uri list and the flag go out as the extras keyed "_uris" and "_success".
 */
private fun startResult(activity: MergeActivity, outUris: ArrayList<Uri>, success: Boolean) {
    val intent = Intent(activity, ExportResultActivity::class.java)
    intent.putExtra("_uris", outUris)
    intent.putExtra("_success", success)
    activity.startActivity(intent)
}
//endregion
