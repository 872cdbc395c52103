/*
 * Base for a sectioned list in which HeaderItem.isHeader marks section headers, holding the items,
 * the selection mode and the selected set. View type 0 is an audio row and 1 is a header.
 * onCreateViewHolder builds AudioListAdapter's inner holders, so it only works when the subclass
 * is AudioListAdapter. selectItem adds an item and, once every item in its section is selected,
 * adds the section header as well. getSelectedCount reports selections without headers.
 */
package app.audio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mp3cutter.voicesoutput.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAudioAdapter< T extends HeaderItem >
        extends RecyclerView.Adapter< RecyclerView.ViewHolder > {

    public boolean selectionMode = false;
    /**
     * Can hold headers as well as audio items; headers are only discounted when counting.
     */
    public List< T > selectedItems = new ArrayList<>();

    public Context context;

    public List< T > items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType( int position ) {
        // items must be non-null here; 1 marks a header row, 0 an audio row.
        if ( items.get( position ).isHeader() ) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        context = parent.getContext();
        final RecyclerView.ViewHolder holder;

        if ( viewType == 0 ) {
            View view = LayoutInflater.from( context ).inflate( R.layout.adapter_audios, parent, false );
            // Inner-class holders need an enclosing AudioListAdapter, so a different subclass
            // fails here with a ClassCastException.
            holder = ( (AudioListAdapter) this ).new AudioHolder( view );

        } else if ( 1 == viewType ) {
            View view = LayoutInflater.from( context ).inflate( R.layout.adapter_audios_header, parent, false );
            holder = ( (AudioListAdapter) this ).new HeaderHolder( view );

        } else {
            // Unreachable with the types getItemViewType returns.
            holder = null;
        }

        return holder;
    }

    public int getSelectedCount() {
        int res = selectedItems.size();
        for( T item: selectedItems ) {
            if ( item.isHeader() ) {
                // For example, [header, a, b] counts as 2.
                res--;
            }
        }
        return res;
    }

    /*
    Handles item selection/deselection and returns number of selected items (headers not included)
     */
    public int selectItem( T item ) {
        if ( !selectedItems.contains( item ) ) {
            selectedItems.add( item );
        }

        int position = items.indexOf( item );
        // An item not in the list stays selected, but no header check is done for it.
        if (position == -1) {
            return  getSelectedCount();
        }

        int headerPosition = -1;
        // Walks upward to the nearest header above the item; items before the first header have no
        // section.
        for( int i = position - 1; i >= 0; i-- ) {
            if ( items.get( i ).isHeader() ) {
                headerPosition = i;
                break;
            }
        }

        if ( headerPosition != -1 ) {
            int i = headerPosition + 1;
            boolean hasAllSelected = true;
            // Checks the section from just after the header up to the next header or the end of
            // the list, stopping at the first unselected item.
            for( ; i < items.size(); i++ ) {
                T sectionItem = items.get( i );
                if ( sectionItem.isHeader() ) {
                    break;
                } else if ( !selectedItems.contains( sectionItem ) ) {
                    hasAllSelected = false;
                    break;
                }
            }
            if ( hasAllSelected ) {
                selectedItems.add( items.get( headerPosition ) );
                // Rebinds the header so its checkbox shows as checked.
                notifyItemChanged( headerPosition );
            }
        }

        return getSelectedCount();
    }
}
