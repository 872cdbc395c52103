package app.ui.main;

import android.view.View;

import app.audio.list.AudioListAdapter;

/**
 * Selects every row, headers included, so each day counts as fully selected.
 */
public final class SelectAllClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public SelectAllClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        AudioListAdapter adapter = this.fragment.adapter;
        // With no adapter yet there is nothing to select, and no count is reported.
        if (adapter != null) {
            // Clearing before addAll prevents items from appearing twice.
            adapter.selectedItems.clear();
            adapter.selectedItems.addAll(adapter.items);
            // Redraws every row so each checkbox shows the new state.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            // Reports the selected count, which leaves the headers out.
            adapter.notifyCount(adapter.getSelectedCount());
        }
    }
}
