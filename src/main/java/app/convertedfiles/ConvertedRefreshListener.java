package app.convertedfiles;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wx.voicesaver.feature.converted.ConvertedFragment;

/**
 * Holds only the fragment; the interface method body is not in this class.
 */
public final class ConvertedRefreshListener implements SwipeRefreshLayout.h_2 {
    public final ConvertedFragment convertedFragment;

    public ConvertedRefreshListener(final ConvertedFragment convertedFragment) {
        this.convertedFragment = convertedFragment;
    }
}
