package app.audio.list;

import android.view.View;

import com.wx.engine.model.VoiceModel;

/**
 * On a long press on a row, switches the adapter's selection mode on or off, starting with this
 * row's item, and returns true so no click follows the long press.
 */
public class ItemLongClickListener implements View.OnLongClickListener {

    public final SelectableAdapter adapter;
    public final CheckableHolder holder;
    public final VoiceModel model;

    public ItemLongClickListener(SelectableAdapter adapter,
                                 CheckableHolder holder, VoiceModel model) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.toggleSelectionMode(holder, model);
        return true;
    }
}
