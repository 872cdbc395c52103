package app.ui.main;

import android.view.View;

import app.audio.list.AudioListAdapter;

/**
 * Empties the visible list and resets the selection count to zero.
 */
public final class ClearSelectionClickListener implements View.OnClickListener {
    public final VoiceMainFragment fragment;

    public ClearSelectionClickListener(final VoiceMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View obj) {
        AudioListAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            adapter.cleared = true;
            adapter.displayedItems.clear();
            // Reports every former row as changed so the view redraws the now empty list.
            adapter.i(0, adapter.e());
        }
        this.fragment.selectionState.setCount(0);
        this.fragment.selectionState.setActive(true);
    }
}
