/*
 * Feeds ViewPager2 pages from a fixed fragment list by position; a null list reports zero pages,
 * so no page is requested from createFragment.
 */
package app.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainPagerAdapter(fragmentActivity: FragmentActivity, val fragments: List<Fragment>?) :
    FragmentStateAdapter(fragmentActivity) {
    public override fun createFragment(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getItemCount(): Int {
        return fragments?.size ?: 0
    }
}
