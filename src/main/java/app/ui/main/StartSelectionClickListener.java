package app.ui.main;

import android.view.View;

import app.audio.list.AudioListAdapter;

/**
 * Starts selection mode with nothing selected and the selection count at zero.
 */
public final class StartSelectionClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public StartSelectionClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        AudioListAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            // Set before the rows are notified, so they redraw in selection mode.
            adapter.selectionMode = true;
            adapter.selectedItems.clear();
            // Reports every row as changed so each redraws with an empty checkbox.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        // Reported even with no adapter, so the listener always sees a count of 0 before selection
        // mode starts.
        this.fragment.getSelectionListener().onCountChanged(0);
        this.fragment.getSelectionListener().onSelectionModeChanged(true);
    }
}
