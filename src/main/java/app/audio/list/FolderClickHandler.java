/*
 * On a click, passes the folder name, its voice list and the holder's current adapter position to
 * the adapter's folderListener. The position is read at click time, so it reflects moves since the
 * bind. Nothing happens while no listener is set.
 */
package app.audio.list;

import android.view.View;

import java.util.ArrayList;

public class FolderClickHandler implements View.OnClickListener {

    public final FriendAdapter adapter;

    public final String name;
    public final ArrayList list;
    public final FriendAdapter.FriendHolder holder;

    public FolderClickHandler(FriendAdapter adapter,
                              String name, ArrayList list, FriendAdapter.FriendHolder folderHolder) {
        this.adapter = adapter;
        this.name = name;
        this.list = list;
        holder = folderHolder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.folderListener != null) {
            adapter.folderListener.onVoicesSelected(name, list, holder.getAdapterPosition());
        }
    }
}
