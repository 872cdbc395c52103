/*
 * Holds one fragment reference, fixed at construction, and forwards every swipe-refresh callback
 * to that fragment's loadFiles without keeping any state of its own.
 */
package app.convertedfiles;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wx.voicesaver.feature.converted.ConvertedFragment;

/**
 * Pull to refresh reloads the fragment's list of converted files.
 */
public final class ConvertedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ConvertedFragment convertedFragment;

    public ConvertedRefreshListener(final ConvertedFragment convertedFragment) {
        this.convertedFragment = convertedFragment;
    }

    @Override
    public final void onRefresh() {
        this.convertedFragment.loadFiles();
    }
}
