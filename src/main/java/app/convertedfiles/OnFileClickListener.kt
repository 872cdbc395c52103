/*
 * Callback for a tapped converted-file row, given its media item and position.
 */
package app.convertedfiles

import com.androidx.picker.MediaItem

interface OnFileClickListener {
    fun onFileClick(mediaItem: MediaItem, position: Int)
}
