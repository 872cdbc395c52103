/*
 * Handles a click on one row of the converted-files list. It passes the row's media item and the
 * holder's current adapter position to the adapter's file-click listener. Nothing happens when the
 * item or the listener is null.
 */
package app.convertedfiles;

import android.view.View;

import com.androidx.picker.MediaItem;

public final class MediaItemClickListener implements View.OnClickListener {
    public final MediaItem mediaItem;
    public final ConvertedFilesAdapter adapter;
    public final ConvertedFilesAdapter.FileViewHolder holder;

    public MediaItemClickListener(final MediaItem mediaItem, final ConvertedFilesAdapter adapter, final ConvertedFilesAdapter.FileViewHolder holder) {
        this.mediaItem = mediaItem;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        if (this.mediaItem != null) {
            OnFileClickListener listener = this.adapter.getListener();
            if (listener != null) {
                // The position is read at click time, so it reflects moves since binding. It can
                // be RecyclerView.NO_POSITION (-1) while a layout is pending.
                listener.onFileClick(this.mediaItem, this.holder.getAdapterPosition());
            }
        }
    }
}
