/*
 * Hosts a four-page pager with a bottom navigation bar, and fills the first two pages with voice
 * recordings loaded through VoiceRepository. onCreate registers a MainActionListener, starts the
 * load, builds the pages and then opens a billing connection. When the load ends, handleComplete
 * posts refreshVoiceList onto the pager. refreshVoiceList picks the saved account's voices, or
 * falls back to the first cached account and saves that choice. It shows the list on the first
 * page and groups it by folderKey into the second page's adapter.
 */
package com.wx.voicesaver.feature.main

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.VoiceModel
import com.wx.voicesaver.feature.converted.ConvertedFragment
import app.billing.BillingHelper
import app.billing.PurchasesUpdatedListener
import app.ui.main.BillingSetupListener
import app.ui.main.BottomNavigationListener
import app.ui.main.MainActionListener
import app.ui.main.MainPagerAdapter
import app.ui.main.MoreFragment
import app.ui.main.VoiceMainFragment
import app.ui.main.VoiceUserFragment
import app.util.AccountPrefs
import app.voice.VoiceRepository
import java.util.ArrayList

class MainActivity : AppCompatActivity() {
    private var mNavigationBar: BottomNavigationView? = null
    @JvmField
    var mViewPager: ViewPager2? = null

    var accountFragment: VoiceMainFragment? = null
    private var voiceFragment: VoiceUserFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mNavigationBar = findViewById(R.id.bottomBar)
        mViewPager = findViewById(R.id.viewpager)

        val instance = VoiceRepository.getInstance()
        val action = MainActionListener(this)
        // The listener is registered before loadWXVoices starts, so it is already in place however
        // soon the load ends.
        instance.registerListener(action)
        instance.loadWXVoices(this)
        // Both fragments are kept in fields because refreshVoiceList and handleComplete later
        // reach into their views and adapter.
        accountFragment =  VoiceMainFragment()
        voiceFragment =  VoiceUserFragment()
        val fragmentList: MutableList<androidx.fragment.app.Fragment> = mutableListOf(
            accountFragment!!,
            voiceFragment!!,
            ConvertedFragment(),
            MoreFragment()
        )
        val adapter = MainPagerAdapter(this, fragmentList)

        // Swiping is off, so the page changes only when code calls setCurrentItem.
        mViewPager?.isUserInputEnabled = false
        // A limit equal to the page count (4) keeps every page alive once created, so the voice
        // pages are not destroyed while their views are being updated.
        mViewPager?.offscreenPageLimit = fragmentList.size
        mViewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions follow the order of fragmentList: 0 voice, 1 user, 2 converted, 3
                // settings. Reordering that list means changing these cases too.
                when (position) {
                    firstPage -> {
                        mNavigationBar?.selectedItemId = R.id.voice
                    }
                    1 -> {
                        mNavigationBar?.selectedItemId = R.id.user
                    }

                    2 -> {
                        mNavigationBar?.selectedItemId = R.id.converted
                    }
                    3 -> {
                        mNavigationBar?.selectedItemId = R.id.settings
                    }
                }
            }
        })
        mNavigationBar?.setOnNavigationItemSelectedListener(BottomNavigationListener(this))
        mViewPager?.adapter = adapter
        // Passing false jumps to the first page without a scroll animation.
        mViewPager?.setCurrentItem(firstPage, false)

        val helper = BillingHelper(this, PurchasesUpdatedListener())
        helper.startConnection(BillingSetupListener(helper, this))
    }

    /**
     * Called through MainActionListener once the voices are loaded. Posted on the pager, because
     * the load may end before the first layout has created the pages' views.
     */
    fun handleComplete() {
        mViewPager?.post {
            refreshVoiceList()
            // An empty cache leaves the first page loading, so both pages then show their empty view.
            val fragment = accountFragment
            if (fragment?.loadingView?.visibility == View.VISIBLE) {
                fragment.showVoices(null)
                voiceFragment?.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    // Sender part of "msg_<hhmmss><ddMMyy><senderhash>.amr"; other names are their own key.
    fun folderKey(name: String?): String {
        // For example, "msg_123045010224ab12.amr" has the base "msg_123045010224ab12". The
        // 4-character prefix plus 12 digits ends at index 16, so the key is "ab12". A null name
        // gives "", and a name with no dot is used whole.
        val base = name?.substringBeforeLast('.') ?: ""
        return if (base.startsWith("msg_") && base.length > 16) base.substring(16) else base
    }

    fun refreshVoiceList() {
        val accountId = AccountPrefs.getAccountUserId(this)
        val accountVoiceList = VoiceRepository.getInstance().cache
        // A null or empty cache only shows a toast and leaves both pages untouched. handleComplete
        // then switches them to their empty views.
        if (accountVoiceList == null || accountVoiceList.size == 0) {
            Toast.makeText(this, R.string.msg_empty_content, Toast.LENGTH_SHORT).show()
            return
        }
        var voices: ArrayList<VoiceModel>? = null
        // The loop does not stop at a match, so if an id appears twice, the last matching list
        // wins.
        for (pair in accountVoiceList) {
            if (accountId == pair.first) {
                voices = pair.second
            }
        }
        // When the saved id matches no account, the first account is used and its id is saved, so
        // the next refresh finds it directly.
        if (voices == null) {
            val userId = accountVoiceList[0].first
            AccountPrefs.saveAccountUserId(this, userId)
            voices = accountVoiceList[0].second
        }
        accountFragment?.showVoices(voices)
        val userVoiceFragment = voiceFragment
        // Grouping runs only for a non-empty list. A null or empty list takes the else branch,
        // which shows the empty view instead.
        if (userVoiceFragment != null && voices != null && voices.size > 0) {
            val friendRecyclerView = userVoiceFragment.recyclerView
            friendRecyclerView?.visibility = View.VISIBLE
            val emptyView = userVoiceFragment.emptyView
            emptyView?.visibility = View.GONE

            val adapter = userVoiceFragment.adapter
            // Both collections are cleared on each refresh, so repeated calls do not duplicate
            // groups.
            adapter.folderNames.clear()
            adapter.folderMap.clear()
            // folderNames keeps keys in first-seen order, while folderMap keeps each key's voices
            // in cache order. Keys A, B, A give names [A, B], with two voices under A.
            for (voice in voices) {
                val key = folderKey(voice.name)
                if (adapter.folderMap.containsKey(key)) {
                    var voiceList = adapter.folderMap[key]
                    if (voiceList == null) voiceList = ArrayList()
                    voiceList.add(voice)
                } else {
                    val voiceList: ArrayList<VoiceModel> = ArrayList()
                    voiceList.add(voice)
                    adapter.folderNames.add(key)
                    adapter.folderMap[key] = voiceList
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            val friendRecyclerView = userVoiceFragment?.recyclerView
            friendRecyclerView?.visibility = View.INVISIBLE
            val emptyView = userVoiceFragment?.emptyView
            emptyView?.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The start page of the pager; it is also the position matched to the voice item.
         */
        private const val firstPage: Int = 0
    }
}
