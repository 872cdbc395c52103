package app.ui.main;

import android.view.View;

import app.audio.list.AudioListAdapter;

/**
 * Restores the visible list to every item, undoing clearing or filtering.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public ResetClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View obj) {
        AudioListAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            // Clearing before addAll prevents items from appearing twice.
            adapter.displayedItems.clear();
            adapter.displayedItems.addAll(adapter.allItems);
            adapter.i(0, adapter.e());
            // Runs after the change notice so the adapter state matches the restored rows.
            adapter.refreshState();
        }
    }
}
