/*
 * Handles the checkbox of an audio row. Checking selects the item through selectItem, which may
 * also select its section header. Unchecking removes the item and, because its section is then no
 * longer fully selected, also deselects the nearest header above it and rebinds that header. Both
 * paths report the header-free count through notifyCount.
 */
package app.audio.list;

import android.view.View;
import android.widget.CheckBox;

import com.wx.engine.model.VoiceModel;

public class CheckBoxClickListener implements View.OnClickListener {

    public final SelectableAdapter adapter;
    public final VoiceModel item;

    public CheckBoxClickListener(SelectableAdapter adapter, VoiceModel item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // isChecked already holds the state after this click toggled it.
        if (((CheckBox) view).isChecked()) {
            int count = adapter.selectItem(item);
            adapter.notifyCount(count);

        } else {
            if (adapter.selectedItems.contains(item)) {
                adapter.selectedItems.remove(item);
            }

            int index = adapter.items.indexOf(item);
            if (index != -1) {
                int headerIndex = -1;
                // Walks up to the section header above the item, as selectItem does.
                for (int i = index - 1; i >= 0; i--) {
                    if (adapter.items.get(i).isHeader()) {
                        headerIndex = i;
                        break;
                    }
                }

                if (headerIndex != -1) {
                    HeaderItem header = adapter.items.get(headerIndex);
                    if (adapter.selectedItems.contains(header)) {
                        adapter.selectedItems.remove(header);
                        adapter.notifyItemChanged(headerIndex);
                    }
                }
            }

            int count = adapter.getSelectedCount();
            adapter.notifyCount(count);
        }
    }
}
