/*
 * Callback for a tapped file row, given its Uri and list position.
 */
package app.merge.result

import android.net.Uri

interface OnUriAdapterListener {
    fun onFileClick(uri: Uri?, position: Int)
}
