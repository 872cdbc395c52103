/*
 * Lists content Uris in a RecyclerView, each row showing a display name, size and duration read
 * through a media query. onCreateViewHolder stores the parent's context, which onBindViewHolder
 * uses for both the content resolver query and size formatting, so binding relies on a holder
 * having been created first. Each bound row gets a ResultItemClickListener that holds the Uri, the
 * adapter and the holder.
 */
package app.merge.result

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AudioUtils
import media.query.MediaUriUtils
import com.mp3cutter.voicesoutput.R

class UriAdapter : RecyclerView.Adapter<UriAdapter.FileHolder>() {

    var files: List<Uri>? = null
    var context: Context? = null
    var listener: OnUriAdapterListener? = null

    /**
     * A null list yields zero rows.
     */
    override fun getItemCount(): Int = files?.size ?: 0

    override fun onBindViewHolder(fileHolder: FileHolder, position: Int) {
        val uri   = files?.get(position)
        val info  = MediaUriUtils.queryMediaInfo(context?.contentResolver, uri)

        fileHolder.nameView?.text = info?.displayName

        // When the query returns no info, the size and duration fall back to 0.
        val size     = Formatter.formatFileSize(context, info?.size ?: 0L)
        val duration = AudioUtils.formatDuration((info?.duration ?: 0L) * 1000) // MediaUriInfo.duration is in seconds, but the formatter expects milliseconds
        fileHolder.descView?.text = size + " | " + duration

        fileHolder.itemView.setOnClickListener(ResultItemClickListener(uri,this, fileHolder))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FileHolder {
        context         = viewGroup.context
        val inflater    = LayoutInflater.from(viewGroup.context)
        // Inflating with a null parent means the layout_ attributes on the layout's root element
        // are not applied.
        val view        = inflater.inflate(R.layout.adapter_converted_files, null)
        return FileHolder(view)
    }

    class FileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView = itemView.findViewById<TextView>(R.id.name)
        var descView = itemView.findViewById<TextView>(R.id.desc)
    }
}
