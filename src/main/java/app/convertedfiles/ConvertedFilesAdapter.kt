/*
 * Lists converted media files as rows showing a name and a "size | duration" line, querying each
 * item's details through its content URI as the row is bound. The caller supplies the files and
 * the listener. The context is captured from the parent when rows are created and reused for every
 * query and formatting step. Each row's tap goes to a per-row click listener built with this
 * adapter and the holder.
 */
package app.convertedfiles

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AudioUtils
import media.query.MediaUriUtils
import com.androidx.picker.MediaItem
import com.mp3cutter.voicesoutput.R

class ConvertedFilesAdapter : RecyclerView.Adapter<ConvertedFilesAdapter.FileViewHolder>() {

    /**
     * A null list shows zero rows; assigning a new list does not redraw anything by itself, so the
     * caller has to notify the adapter.
     */
    var files: List<MediaItem>? = null
    /**
     * Set in onCreateViewHolder, which runs before any bind, so binding can rely on it for the
     * resolver and the formatter.
     */
    var context: Context? = null
    /**
     * Not read directly in this class; the adapter passes itself into each row's click listener.
     */
    var listener: OnFileClickListener? = null

    override fun getItemCount(): Int = files?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_converted_files, null)
        return FileViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val item = files?.get(position)
        val uri = item?.uri
        // The media details are queried again on every bind, including when a recycled row is
        // rebound.
        val mediaInfo = MediaUriUtils.queryMediaInfo(context?.contentResolver, uri)
        holder.nameView?.text = mediaInfo.displayName
        // A missing size or duration becomes 0, and duration is multiplied by 1000 before
        // formatting, so a stored 65 reaches formatDuration as 65000.
        val fileSizeText = Formatter.formatFileSize(context, mediaInfo?.size ?: 0)
        val durationText = AudioUtils.formatDuration(1000 * (mediaInfo?.duration ?: 0))
        holder.descView?.text = "$fileSizeText | $durationText"
        holder.itemView.setOnClickListener(MediaItemClickListener(item, this, holder))
    }

    /**
     * Views are looked up once per holder; if an id is absent the field is null and binding skips
     * that text through the safe calls.
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView = itemView.findViewById<TextView?>(R.id.name)
        var descView = itemView.findViewById<TextView?>(R.id.desc)
    }

}
