/*
 * Shows the progress dialog and runs mergeUri on IO. It then dismisses the dialog and either
 * toasts an error on a null Uri or opens AudioPreviewActivity on the merged entry.
 */
package com.wx.voicesaver.feature.merge

import android.net.Uri
import android.widget.Toast
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.ExportType
import com.wx.voicesaver.feature.AudioPreviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun mergeJobTask(activity: MergeActivity, silkUris: ArrayList<Uri>, exportType: ExportType, exportName: String?) {
    activity.showProgressDialog()

    val exportUri = withContext(Dispatchers.IO) {
        mergeUri(activity, silkUris, exportType, exportName)
    }
    // A finishing activity gets no UI, though the merged entry stays written.
    if (activity.isFinishing) {
        return
    }
    val dialog = activity.progressDialog
    if (dialog != null && dialog.isShowing) {
        dialog.dismiss()
    }
    if (exportUri == null) {
        Toast.makeText(activity, R.string.cl_error_something_wrong_with_file, Toast.LENGTH_SHORT).show()
    } else {
        AudioPreviewActivity.launch(activity, "", exportUri, true)
    }
}
