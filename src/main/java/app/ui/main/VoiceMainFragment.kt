/*
 * Shows voices in a RecyclerView with date header rows, row playback and multi-select for merging.
 * initViews binds the views, builds the list and its AudioListAdapter, attaches the click
 * listeners and shows the loading state. showVoices then fills the adapter, either at once from a
 * "voice_data" argument or later when called from outside. The adapter reports selection changes
 * to selectionListener, and row taps start a PcmPlayTask whose pickerCallback redraws the playing
 * row. The pro button follows PremiumManager on every resume.
 */
package app.ui.main

import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.list.AudioItemListener
import app.audio.list.AudioListAdapter
import app.audio.list.SelectionCallback
import app.util.AudioUtils
import app.util.BaseFragment
import app.util.PremiumManager
import audio.pcm.player.core.PcmPlayCallback
import audio.pcm.player.core.PcmPlayTask
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.VoiceModel
import java.util.Locale

class VoiceMainFragment : BaseFragment() {
    /**
     * Null until initViews creates it; the playback callbacks and clearSelection check for null,
     * and MergeClickListener reads its selectedItems.
     */
    @JvmField var adapter: AudioListAdapter? = null
    var voiceList: RecyclerView? = null
    var topSelect: View? = null
    var cancelSelect: View? = null
    var mergeButton: TextView? = null
    var loadingView: View? = null
    var emptyView: View? = null
    var backView: View? = null
    var selectAllView: View? = null
    var dateRangeView: View? = null
    var mergeLayout: View? = null
    var toolLayout: View? = null
    var startSelectView: View? = null
    var proView: View? = null

    /**
     * The adapter calls this as selection mode starts or ends and as the selected count changes;
     * both methods need initViews to have bound the views first.
     */
    val selectionListener = object : SelectionCallback {
        override fun onSelectionModeChanged(isSelectionMode: Boolean) {
            // INVISIBLE keeps the top bar's space, and toolLayout takes the opposite state, so one
            // bar replaces the other.
            topSelect!!.visibility = if (isSelectionMode) View.VISIBLE else View.INVISIBLE
            if (null != toolLayout) {
                toolLayout!!.visibility = if (isSelectionMode) View.GONE else View.VISIBLE
            }
        }

        override fun onCountChanged(count: Int) {
            // For a count of 3 the label is the merge string followed by "(3)" and the button is
            // enabled; 0 restores the plain label and disables it.
            if (count > 0) {
                val text = String.format(Locale.getDefault(), "%s(%d)", getString(R.string.merge), count)
                mergeButton!!.text = text
                mergeButton!!.isEnabled = true
            } else {
                mergeButton!!.setText(R.string.merge)
                mergeButton!!.isEnabled = false
            }
        }
    }
    /**
     * onStart and onComplete look up the row whose resourcePath equals the given uri and redraw it;
     * onComplete also resets playingPosition to -1 afterwards.
     */
    val pickerCallback: PcmPlayCallback = object : PcmPlayCallback {
        override fun onStart(fileUri: Uri) {
            val adapter = adapter ?: return
            val uri = fileUri.toString()
            // Empty uri text returns early and leaves playingPosition untouched.
            if (TextUtils.isEmpty(uri)) return
            // Stops at the first match; if no row matches, playingPosition keeps its previous
            // value.
            for (i in 0 until adapter.items.size) {
                val voiceModel = adapter.items[i]
                if (uri == voiceModel.resourcePath) {
                    adapter.playingPosition = i
                    break
                }
            }
            // -1 marks no playing row; only the matched row is rebound.
            if (adapter.playingPosition != -1) {
                adapter.notifyItemChanged(adapter.playingPosition)
            }
        }

        override fun onProgress(fileUri: Uri, what: Int) {}
        override fun onComplete(fileUri: Uri) {
            val adapter = adapter ?: return
            val uri = fileUri.toString()
            if (TextUtils.isEmpty(uri)) return
            for (i in 0 until adapter.items.size) {
                val voiceModel = adapter.items[i]
                if (uri == voiceModel.resourcePath) {
                    adapter.playingPosition = i
                    break
                }
            }
            if (adapter.playingPosition != -1) {
                adapter.notifyItemChanged(adapter.playingPosition)
            }
            // Cleared after notifyItemChanged: the row rebinds on a later layout pass, when
            // playingPosition is already -1, so it draws as not playing.
            adapter.playingPosition = -1
        }
    }

    override fun initViews(view: View) {
        voiceList = view.findViewById(R.id.recyclerView)
        topSelect = view.findViewById(R.id.top_select)
        val toolTitle = view.findViewById<TextView>(R.id.title)
        cancelSelect = view.findViewById(R.id.cancel_select)
        mergeButton = view.findViewById(R.id.merge)
        loadingView = view.findViewById(R.id.loading_progressbar)
        emptyView = view.findViewById(R.id.empty_layout)
        backView = view.findViewById(R.id.back)
        selectAllView = view.findViewById(R.id.select_all)
        dateRangeView = view.findViewById(R.id.date_range)
        mergeLayout = view.findViewById(R.id.merge_layout)
        toolLayout = view.findViewById(R.id.tool_layout)
        startSelectView = view.findViewById(R.id.start_select)
        proView = view.findViewById(R.id.pro)
        val itemAnimator = DefaultItemAnimator()
        // Turning change animations off stops notifyItemChanged from cross-fading the row on each
        // update.
        itemAnimator.supportsChangeAnimations = false
        voiceList?.itemAnimator = itemAnimator
        val manager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        voiceList?.layoutManager = manager
        // Adds 64dp, converted to pixels, below the last row only; see ItemSpacingDecoration.
        voiceList?.addItemDecoration(ItemSpacingDecoration(AudioUtils.dpToPx(context, 64f)))
        adapter = AudioListAdapter(selectionListener)
        adapter!!.listener = object : AudioItemListener {
            override fun onUriClicked(uri: Uri) {
                // Each tap runs a new PcmPlayTask for the tapped uri with pickerCallback, so start
                // and completion redraw the matching row; context!! requires the fragment to be
                // attached.
                val task: PcmPlayTask =
                    PcmPlayTask(context!!.contentResolver, uri, 24000, pickerCallback)
                task.execute()
            }

            override fun onItemAction(position: Int, uri: Uri, name: String) {}
        }
        voiceList?.adapter = adapter
        cancelSelect?.setOnClickListener(CancelSelectionClickListener(this))
        mergeLayout?.setOnClickListener(MergeClickListener(this))
        backView?.setOnClickListener(BackClickListener(this))
        selectAllView?.setOnClickListener(SelectAllClickListener(this))
        dateRangeView?.setOnClickListener(DateRangeClickListener(this))
        startSelectView?.setOnClickListener(StartSelectionClickListener(this))
        proView?.setOnClickListener(ProClickListener(this))
        // Starts in the loading state; showVoices later switches to the list or to the empty view.
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        voiceList?.visibility = View.INVISIBLE
        // A "voice_data" argument shows that list right away and reveals the back button; without
        // it the loading state stays until showVoices is called.
        val data = arguments?.getParcelableArrayList<VoiceModel>("voice_data")
        if (null != data) {
            backView?.visibility = View.VISIBLE
            showVoices(data)
        }
    }

    /**
     * Leaves selection mode, empties the selection and rebinds every row so none shows as
     * selected, then calls onSelectionModeChanged(false) directly to restore the bars.
     */
    fun clearSelection() {
        val adapter = adapter
        if (null != adapter) {
            adapter.selectionMode = false
            adapter.selectedItems.clear()
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
        selectionListener.onSelectionModeChanged(false)
    }

    /**
     * 是否需要隐藏pro按钮
     */
    fun updateProVisibility() {
        // Runs on each onResume, so a premium unlocked elsewhere hides the button when the user
        // returns.
        if (PremiumManager.isPremium()) {
            proView?.visibility = View.GONE
        } else {
            proView?.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the rows from modelList with a header row before each new day and shows the list;
     * null or empty input shows the empty view instead. Any active selection is cleared first
     * because row positions change.
     */
    fun showVoices(modelList: ArrayList<VoiceModel>?) {
        if (adapter?.selectionMode == true) {
            clearSelection()
        }
        if (modelList != null && modelList.size > 0) {
            val listData: MutableList<VoiceModel> = ArrayList()
            // Starting at 0, the first voice gets a header unless isSameDay counts it as the same
            // day as time 0; e.g. voices at 10:00 and 18:00 on one day, then one on the next, give
            // header, voice, voice, header, voice.
            var modified: Long = 0
            for (lastEntity in modelList) {
                // A new header row is inserted whenever isSameDay reports that the voice is not on
                // the last header's day; the list is assumed to be ordered by lastModified.
                if (!AudioUtils.isSameDay(modified, lastEntity.lastModified)) {
                    modified = lastEntity.lastModified
                    val date = VoiceModel(AudioUtils.formatDay(modified))
                    listData.add(date)
                }
                listData.add(lastEntity)
            }
            adapter!!.items = listData
            adapter!!.notifyDataSetChanged()
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.GONE
            voiceList?.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            voiceList?.visibility = View.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        updateProVisibility()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_voice_main
    }

    /**
     * 最后一个item增加recycleview底部边距 64dp，保持滚动距离时底部留出空白
     */
    class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            params.viewLayoutPosition
            // Indexed-set syntax for Rect.set(0, 0, 0, 0), clearing every offset before the bottom
            // is chosen.
            outRect[0, 0, 0] = 0
            val itemCount = state.itemCount
            // state.itemCount is the adapter's count for this layout, so with 20 rows only
            // position 19 gets the spacing and every other row gets 0.
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.bottom = spacing
            } else {
                outRect.bottom = 0
            }
        }
    }

    companion object {
        const val initialSelection = 0
    }
}
