/*
 * Handles a header row's checkbox, applying its new state to the whole section. Checking adds the
 * header and every item up to the next header or the end of the list; unchecking removes them. The
 * section's rows are then rebound so their checkboxes match, and the header-free count goes to
 * notifyCount.
 */
package app.audio.list;

import android.view.View;
import android.widget.CheckBox;

import com.wx.engine.model.VoiceModel;

public class CheckBoxListener implements View.OnClickListener {

    public final SelectableAdapter adapter;
    public final VoiceModel item;

    public CheckBoxListener(SelectableAdapter adapter, VoiceModel item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick( View view ) {
        if ( ( (CheckBox) view ).isChecked() ) {
            if ( !adapter.selectedItems.contains( item ) ) {
                adapter.selectedItems.add( item );
            }

            int index = adapter.items.indexOf( item );
            // Stays at the list size when the header starts the last section, so the refresh runs
            // to the end.
            int endIndex = adapter.items.size();
            if ( index != -1 ) {
                // Only missing items are added, so selectedItems gets no duplicates.
                for( int i = index + 1; i < adapter.items.size(); i++ ) {
                    VoiceModel sectionItem = adapter.items.get( i );
                    if ( sectionItem.isHeader() ) {
                        endIndex = i;
                        break;
                    } else if ( !adapter.selectedItems.contains( sectionItem ) ) {
                        adapter.selectedItems.add( sectionItem );
                    }
                }
            }

            // Refreshes the rows after the header, up to the next one; with index -1, the whole list.
            adapter.notifyItemRangeChanged( index + 1, endIndex - index - 1 );

            int count = adapter.getSelectedCount();
            adapter.notifyCount( count );

        } else {
            if ( adapter.selectedItems.contains( item ) ) {
                adapter.selectedItems.remove( item );
            }

            int index = adapter.items.indexOf( item );
            int endIndex = adapter.items.size();
            if ( index != -1 ) {
                for( int i = index + 1; i < adapter.items.size(); i++ ) {
                    VoiceModel sectionItem = adapter.items.get( i );
                    if ( sectionItem.isHeader() ) {
                        endIndex = i;
                        break;
                    } else if ( adapter.selectedItems.contains( sectionItem ) ) {
                        adapter.selectedItems.remove( sectionItem );
                    }
                }
            }

            // For example, a header at index 2 with the next header at 6 refreshes rows 3 to 5, a
            // count of 6 - 2 - 1 = 3.
            adapter.notifyItemRangeChanged( index + 1, endIndex - index - 1 );

            int count = adapter.getSelectedCount();
            adapter.notifyCount( count );
        }
    }
}
