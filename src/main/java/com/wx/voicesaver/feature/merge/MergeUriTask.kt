/*
 * Merges several voices into one WAV or MP3 entry under Music/VoiceOutput. mergeUri decodes every
 * Uri with convertSilk2Pcm into numbered PCM files in the external cache. It then joins them with
 * concatPcmFiles, which deletes the parts on success, and writes the joined file to the audio
 * collection before deleting it. convertSilk2Pcm is also used per item by exportAllTask.
 */
package com.wx.voicesaver.feature.merge

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import app.util.AudioUtils
import com.wx.engine.model.ExportType
import com.zly.media.silk.SilkDecoder
import media.store.MediaStoreUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

internal fun mergeUri(context: Context, uris: ArrayList<Uri>, exportType: ExportType, exportName: String?): Uri? {
    val contentResolver = context.contentResolver
    // Without an external cache directory the merge ends with a RuntimeException rather than a
    // null result.
    val externalCacheDir = context.externalCacheDir ?: throw RuntimeException("getCacheDir: externalCacheDir is null")
    if (!externalCacheDir.exists()) {
        externalCacheDir.mkdirs()
    }
    val fileName = externalCacheDir.absolutePath + "/"
    var outUri: Uri? = null
    val size = uris.size
    val time = System.currentTimeMillis()
    val pcmList = Array(size) { "" }

    // All parts share one timestamp T, so three Uris give T_0.raw, T_1.raw and T_2.raw, and the
    // joined file is T_one.raw. A failed decode leaves its part missing, which makes the join fail
    // when there are two or more parts.
    for (i in 0 until uris.size) {
        val pcmPath = fileName + time + "_" + i + ".raw"
        pcmList[i] = pcmPath
        convertSilk2Pcm(contentResolver, uris[i], pcmPath)
    }
    val mergePcm = fileName + time + "_" + "one" + ".raw"
    val success = concatPcmFiles(pcmList, mergePcm, size)
    if (success) {
        var exportFile = exportName
        // Without a name the current time is used, giving merge_<name>.wav or merge_<name>.mp3.
        if (exportFile.isNullOrEmpty()) {
            exportFile = DateFormat.format("yyyyMMdd_HH-mm-ss", System.currentTimeMillis()).toString()
        }
        val mediaPath = Environment.DIRECTORY_MUSIC + File.separator + "VoiceOutput"
        if (exportType == ExportType.WAV) {
            val values = MediaStoreUtils.buildMediaValues(mediaPath, "merge_$exportFile.wav", "audio/x-wav", 0, 0)
            val uri = contentResolver.insert(MediaStoreUtils.AUDIO_CONTENT_URI, values)
            if (uri != null) {
                try {
                    val os = contentResolver.openOutputStream(uri)
                    val pcmInput = FileInputStream(mergePcm)
                    // This uses the same 24000 Hz mono 16-bit format the parts are decoded at, and
                    // only a positive result keeps the entry.
                    val wavTime = AudioUtils.pcmToWav(pcmInput, os, 24000, 1, 16)
                    if (wavTime > 0) {
                        AudioUtils.updateAudioEntry(contentResolver, values, uri, wavTime)
                        outUri = uri
                    } else {
                        MediaStoreUtils.tryDelete(contentResolver, uri)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    MediaStoreUtils.tryDelete(contentResolver, uri)
                }
            }
        } else {
            // Every type other than WAV takes this MP3 path.
            outUri = AudioUtils.exportPcmToMp3(contentResolver, mergePcm, mediaPath, "merge_$exportFile.mp3")
        }
    } else {
        Log.d("AudioUtils", "export 失败了")
    }
    // The joined file is removed whatever happened; after a failed join it may not exist.
    File(mergePcm).delete()
    return outUri
}


/**
 * Decodes the voice at silkUri to 24000 Hz PCM at pcmPath: the first byte is dropped and the rest
 * goes through SilkDecoder. A failure is only logged, and leaves no file at pcmPath.
 */
internal fun convertSilk2Pcm(contentResolver: ContentResolver, silkUri: Uri, pcmPath: String) {
    try {
        // A leftover file at the shared temporary path is deleted before this copy.
        val silkFile = File(AudioUtils.tempSilkPath())
        if (silkFile.exists() && silkFile.delete()) {
            Log.d("AudioUtils", "convertSilk2Pcm: delete temp silk ")
        }
        val inputStream = contentResolver.openInputStream(silkUri)
        // the first byte of the source is dropped before it is copied for decoding
        AudioUtils.skipBytes(inputStream, 1L)

        val outputStream = FileOutputStream(silkFile)
        val buffer = ByteArray(8192)
        var len = 0
        while (inputStream!!.read(buffer).also { len = it } != -1) {
            outputStream.write(buffer, 0, len)
        }
        inputStream.close()
        outputStream.close()
        SilkDecoder.a(silkFile.absolutePath, 24000, pcmPath)
        if (silkFile.delete()) {
            Log.d("AudioUtils", "convertSilk2Pcm: 合成完毕删除临时文件 成功")
        } else {
            Log.d("AudioUtils", "convertSilk2Pcm: 合成完毕删除临时文件 失败")
        }
    } catch (e: Exception) {
        Log.d("AudioUtils", "convertSilk2Pcm 错误：${e.message}")
    }
}

/**
 * Joins the parts into dstFile. Fewer than one part or an empty destination path fails, and a
 * single part is just renamed, returning the rename's result. Otherwise every part must exist as a
 * file, and each is appended at the destination's current end. Parts of 100 and 60 bytes land at
 * offsets 0 and 100 when it starts empty. Parts are deleted only after all were appended; an
 * IOException returns false and keeps them.
 */
private fun concatPcmFiles(srcFiles: Array<String>, dstFile: String, count: Int): Boolean {
    if (count < 1 || TextUtils.isEmpty(dstFile)) {
        return false
    }
    if (count == 1) {
        val srcFile = File(srcFiles[0])
        val dst = File(dstFile)
        return srcFile.renameTo(dst)
    }
    val srcFileList = Array(count) { File(srcFiles[it]) }
    for (i in 0 until count) {
        if (TextUtils.isEmpty(srcFiles[i]) || !srcFileList[i].exists() || !srcFileList[i].isFile) {
            return false
        }
    }
    val dst = File(dstFile)
    try {
        FileOutputStream(dst, true).channel.use { outChannel ->
            for (i in 0 until count) {
                FileInputStream(srcFileList[i]).channel.use { inChannel ->
                    val position = outChannel.size()
                    val inSize = inChannel.size()
                    outChannel.transferFrom(inChannel, position, inSize)
                }
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    }
    for (i in 0 until count) {
        srcFileList[i].delete()
    }
    return true
}
