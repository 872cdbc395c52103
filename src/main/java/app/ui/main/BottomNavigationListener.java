/*
 * Maps bottom-navigation item ids to pages of the main activity's ViewPager2: voice to 0, user to
 * 1, converted to 2 and settings to 3. Each switch is skipped while the pager field is still null.
 * Returning true marks the tapped item as selected.
 */
package app.ui.main;

import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.main.MainActivity;

public final class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity mainActivity;

    public BottomNavigationListener(final MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(final MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.voice) {
            ViewPager2 viewPager = this.mainActivity.mViewPager;
            if (viewPager != null) {
                // Passing false jumps straight to the page without the smooth-scroll animation.
                viewPager.setCurrentItem(0, false);
            }
        } else if (itemId == R.id.user) {
            ViewPager2 viewPager = this.mainActivity.mViewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(1, false);
            }
        } else if (itemId == R.id.converted) {
            ViewPager2 viewPager = this.mainActivity.mViewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(2, false);
            }
        } else {
            if (itemId != R.id.settings) {
                // An unknown id returns false, so the navigation view leaves its current selection
                // unchanged.
                return false;
            }
            ViewPager2 viewPager = this.mainActivity.mViewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(3, false);
            }
        }
        return true;
    }
}
