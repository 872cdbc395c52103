/*
 * Lists the audio files in the shared Music/VoiceOutput folder, most recently modified first, and
 * opens AudioPreviewActivity for the one tapped. Each onResume calls loadFiles, which queries
 * MediaStore on the IO dispatcher and builds a content uri from each row's _ID. Back on the main
 * thread it replaces the adapter's list, stops the refresh spinner and shows either the list or
 * the empty view. The query depends on the platform version, because the folder columns differ
 * before and after Android 10.
 */
package com.wx.voicesaver.feature.converted

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.convertedfiles.ConvertedFilesAdapter
import app.convertedfiles.ConvertedRefreshListener
import app.convertedfiles.OnFileClickListener
import app.util.BaseFragment
import com.androidx.media.DirectoryAudio
import com.androidx.picker.MediaItem
import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.feature.AudioPreviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.store.MediaStoreUtils
import java.io.File

/**
 * The third tab: the audio files the app wrote to Music/VoiceOutput, newest first; a tap opens
 * the preview.
 */
class ConvertedFragment : BaseFragment() {
    val adapter = ConvertedFilesAdapter()
    var refreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_converted
    }

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyView = view.findViewById(R.id.empty_layout)
        adapter.listener = object : OnFileClickListener {
            override fun onFileClick(mediaItem: MediaItem, position: Int) {
                AudioPreviewActivity.launch(requireActivity(), "", mediaItem.uri, false)
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        refreshLayout?.setOnRefreshListener(ConvertedRefreshListener(this))
    }

    // Reloaded whenever the tab comes back, so files exported meanwhile show up.
    override fun onResume() {
        super.onResume()
        loadFiles()
    }

    fun loadFiles() {
        // Without a context, as when the fragment is detached, nothing is loaded.
        val resolver = context?.contentResolver ?: return
        // The job belongs to the view's lifecycle, so it is cancelled once the view is destroyed
        // and does not update views that are gone.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val items = queryOutputFiles(resolver)
            withContext(Dispatchers.Main) {
                refreshLayout?.isRefreshing = false
                adapter.files = items
                adapter.notifyDataSetChanged()
                emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                // INVISIBLE, not GONE, keeps the list's space in the layout while the empty view
                // shows.
                recyclerView?.visibility = if (items.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    private fun queryOutputFiles(resolver: ContentResolver): List<MediaItem> {
        // With DIRECTORY_MUSIC being "Music", this is "Music/VoiceOutput".
        val folder = DirectoryAudio.MUSIC.path + File.separator + "VoiceOutput"
        // From Android 10 the row knows its folder (the system adds a trailing separator to it);
        // before it only the absolute file path does.
        val selection: String
        val arg: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.MediaColumns.RELATIVE_PATH + " = ?"
            // Exact match on "Music/VoiceOutput/", so files in subfolders of it are not listed.
            arg = "$folder${File.separator}"
        } else {
            selection = MediaStore.MediaColumns.DATA + " LIKE ?"
            // Matches any absolute path that contains "/Music/VoiceOutput/", for example
            // "/storage/emulated/0/Music/VoiceOutput/a.wav", and also files in deeper subfolders.
            arg = "%${File.separator}$folder${File.separator}%"
        }
        val items = ArrayList<MediaItem>()
        try {
            // Only _ID is fetched because an item needs just its uri. A null cursor leaves the
            // list empty, and use closes the cursor.
            resolver.query(MediaStoreUtils.AUDIO_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID),
                selection, arrayOf(arg), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    items.add(MediaItem(ContentUris.withAppendedId(MediaStoreUtils.AUDIO_CONTENT_URI, cursor.getLong(0))))
                }
            }
        } catch (e: Exception) {
            // A failing query is only logged. Rows read before the failure are still returned, and
            // an empty result shows the empty view.
            e.printStackTrace()
        }
        return items
    }
}
