package app.audio.list;

import android.view.View;

/**
 * In selection mode, turns a tap on the row into a click on its checkbox, so the checkbox listener
 * changes the selection; outside selection mode, taps are ignored.
 */
public class ItemClickListener implements View.OnClickListener {

    public final SelectableAdapter adapter;
    public final CheckableHolder holder;

    public ItemClickListener(SelectableAdapter adapter, CheckableHolder audioHolder) {
        this.adapter = adapter;
        holder = audioHolder;
    }

    @Override
    public void onClick( View view ) {
        if ( adapter.selectionMode ) {
            holder.checkBox.performClick();
        }
    }
}
