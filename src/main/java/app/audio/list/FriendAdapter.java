/*
 * Lists voice folders, one row per entry in folderNames, in that order, showing the folder's name
 * and the size of its list in folderMap. The caller fills both collections and must refresh the
 * adapter after changing them, since nothing here notifies. A row click goes through
 * FolderClickHandler to folderListener with the name, the list and the row's position. A name with
 * no entry in folderMap shows dashes and cannot be clicked.
 */
package app.audio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.main.VoiceSelectCallback;

import com.mp3cutter.voicesoutput.R;
import com.wx.engine.model.VoiceModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendAdapter extends RecyclerView.Adapter {
    public Context context;

    public VoiceSelectCallback folderListener;

    /**
     * Sets the row order and count; each name is looked up in folderMap when its row is bound.
     */
    public final ArrayList< String > folderNames = new ArrayList<>();
    /**
     * Maps a folder name to its voices; the list given to the click handler is the same object
     * held here.
     */
    public final HashMap< String, ArrayList< VoiceModel > > folderMap = new HashMap<>();

    @Override
    public int getItemCount() {
        return folderNames == null ? 0 : folderNames.size();
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position ) {
        FriendHolder holder = (FriendHolder) viewHolder;

        String folderName = folderNames.get( position );
        ArrayList< VoiceModel > list = folderMap.get( folderName );
        // null when the name has no entry in the map.
        if ( list != null ) {
            int size = list.size();
            holder.nameView.setText( folderName );
            holder.countView.setText( String.valueOf( size ) );

            holder.itemView.setOnClickListener( new FolderClickHandler( this, folderName, list, holder ) );
        } else {
            // A recycled holder's old click listener is cleared.
            holder.nameView.setText( "--" );
            holder.countView.setText( "--" );
            holder.itemView.setOnClickListener( null );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        context = parent.getContext();
        View view = LayoutInflater.from( context ).inflate( R.layout.adapter_audios_friend, parent, false );
        return new FriendHolder( view );
    }

    /**
     * Holds the name and count text views of one folder row.
     */
    public class FriendHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        public FriendHolder(View itemView) {
            super( itemView );

            nameView = (TextView) itemView.findViewById( R.id.name );
            countView = (TextView) itemView.findViewById( R.id.count );
        }
    }
}
