/*
 * Shows the voices passed in the "data" extra as a list, plays one when its Uri is clicked, and
 * starts merging or per-item export from the merge button through ExportDialogListener.
 * mergeAudios and exportAll hand the work to mergeJobTask and exportAllTask. Those tasks call
 * showProgressDialog and later read progressDialog to dismiss it, so that field is state shared
 * between this screen and them. Playback events come back through playCallback, which marks the
 * playing row in the adapter.
 */
package com.wx.voicesaver.feature.merge

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.list.AudioAdapter
import app.audio.list.AudioItemListener
import app.merge.export.ExportDialogListener
import app.ui.common.LoadingDialog
import app.ui.touch.SwipeTouchCallback
import app.ui.touch.ViewHolderListener
import audio.pcm.player.core.PcmPlayCallback
import audio.pcm.player.core.PcmPlayTask
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.ExportType
import com.wx.engine.model.VoiceModel
import com.wx.voicesaver.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MergeActivity : BaseActivity(), ViewHolderListener, AudioItemListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: AudioAdapter? = null

    private var itemTouchHelper: ItemTouchHelper? = null
    @JvmField var voiceModels: ArrayList<VoiceModel>? = null
    private var mergeButton: Button? = null
    var progressDialog: LoadingDialog? = null
    /** The last playback started here; it stops when the screen is destroyed. */
    private var playTask: PcmPlayTask? = null

    /**
     * Both events find the row by comparing the Uri string with each item's id, so a row is found
     * only when its id holds that Uri string.
     */
    private val playCallback = object : PcmPlayCallback {
        override fun onStart(uri: Uri) {
            val id = uri.toString()
            if (!TextUtils.isEmpty(id)) {
                refreshPlayingItem(id)
            }
        }

        override fun onProgress(uri: Uri, currentPosition: Int) {}

        override fun onComplete(uri: Uri) {
            val id = uri.toString()
            if (!TextUtils.isEmpty(id)) {
                refreshPlayingItem(id)
                // notifyItemChanged only schedules a rebind, so resetting to -1 here lets the
                // refreshed row draw as not playing.
                adapter!!.playingPosition = -1
            }
        }
    }

    /** Remembers the row whose item id matches [id] and refreshes that row. */
    private fun refreshPlayingItem(id: String) {
        // With ids [a, b, c] and id b, playingPosition becomes 1. With no match it keeps its old
        // value, and that row is refreshed instead.
        val audioAdapter = adapter!!
        for (i in 0 until audioAdapter.items.size) {
            if (id == audioAdapter.items[i].id) {
                audioAdapter.playingPosition = i
                break
            }
        }
        val position = audioAdapter.playingPosition
        if (position != -1) {
            audioAdapter.notifyItemChanged(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_merge)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.order)

        voiceModels = intent.getParcelableArrayListExtra("data")
        // A missing or empty list closes the screen before any view is set up.
        if (voiceModels == null || voiceModels!!.size == 0) {
            Toast.makeText(this, "Audio data is empty", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mergeButton = findViewById<Button>(R.id.merge)
        adapter = AudioAdapter()
        adapter!!.listener = this
        adapter!!.items = voiceModels!!
        adapter!!.dragListener = this
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // Swipe and drag are both switched off on the callback; the helper is still attached so
        // onItemChanged can call startDrag.
        val callback = SwipeTouchCallback(adapter!!)
        callback.swipeEnabled = false
        callback.dragEnabled = false
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(recyclerView)
        mergeButton?.setOnClickListener(ExportDialogListener(this))
    }

    fun showProgressDialog() {
        // Each call replaces the field with a new cancelable dialog, and the tasks dismiss
        // whichever one it holds at the end.
        progressDialog = LoadingDialog(this)
        progressDialog!!.setCancelable(true)
        progressDialog!!.show()
    }

    /** Starts mergeJobTask on the main thread; the merge itself moves to IO there. */
    fun mergeAudios(uris: ArrayList<Uri>, type: ExportType, name: String?) {
        // The Main dispatcher is used because mergeJobTask touches the dialog directly.
        // GlobalScope lets the work outlive this screen, which is why the task checks isFinishing.
        GlobalScope.launch(Dispatchers.Main) { mergeJobTask(this@MergeActivity, uris, type, name) }
    }

    /** Exports each voice as its own file, off the main thread. */
    fun exportAll(name: String?, uris: ArrayList<Uri>, type: ExportType) {
        GlobalScope.launch(Dispatchers.IO) { exportAllTask(this@MergeActivity, name, uris, type) }
    }

    override fun onItemChanged(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper!!.startDrag(viewHolder)
    }

    override fun onItemAction(position: Int, uri: Uri, name: String) {}

    override fun onUriClicked(uri: Uri) {
        // 24000 Hz matches the rate the voices are decoded at for export.
        val player = PcmPlayTask(contentResolver, uri, 24000, playCallback)
        playTask = player
        player.execute()
    }

    override fun onDestroy() {
        playTask?.stop()
        super.onDestroy()
    }
}
