/*
 * Adds selection-mode switching and count reporting to BaseAudioAdapter for VoiceModel lists, and
 * sends both through an optional SelectionCallback. Entering the mode clears old selections and
 * selects the long-pressed item, and with it its header if that completes the section. Leaving the
 * mode clears everything. Every row is rebound in both cases so checkboxes appear or hide.
 */
package app.audio.list;

import com.wx.engine.model.VoiceModel;

public abstract class SelectableAdapter
        extends BaseAudioAdapter< VoiceModel > {

    public SelectionCallback callback;

    public SelectableAdapter(SelectionCallback callback) {
        this.callback = callback;
    }

    public void toggleSelectionMode( CheckableHolder holder, VoiceModel model ) {
        if ( selectionMode ) {
            selectionMode = false;
            // The selection is discarded on leaving the mode, so it never carries over into the
            // next session.
            selectedItems.clear();

            if ( callback != null ) {
                callback.onSelectionModeChanged( selectionMode );
            }
            notifyItemRangeChanged( 0, getItemCount() );
        } else {
            selectedItems.clear();
            selectionMode = true;

            if ( callback != null ) {
                callback.onSelectionModeChanged( true );
            }
            // selectItem may also add the section header; the count it returns excludes headers.
            int count = selectItem( model );
            notifyCount( count );

            holder.checkBox.setChecked( true );
            // Rebinds every row so each shows or hides its check controls.
            notifyItemRangeChanged( 0, getItemCount() );
        }
    }

    public void notifyCount( int count ) {
        if ( callback != null ) {
            callback.onCountChanged( count );
        }
    }
}
