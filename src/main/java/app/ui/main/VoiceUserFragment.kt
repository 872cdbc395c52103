/*
 * Lists users through FriendAdapter; choosing one opens PersonVoiceActivity with that user's
 * voices as a "voice_data" parcelable extra. initViews binds the empty and help views, sets the
 * adapter's folderListener, attaches the adapter to the RecyclerView and sends help taps to
 * HelpClickListener.
 */
package app.ui.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.BaseFragment
import app.audio.list.FriendAdapter
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.VoiceModel
import com.wx.voicesaver.feature.PersonVoiceActivity

class VoiceUserFragment : BaseFragment() {
    /**
     * Built with the fragment rather than in initViews, so the same adapter is reused if the view
     * is rebuilt.
     */
    val adapter: FriendAdapter = FriendAdapter()
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null
    var helpView: View? = null

    override fun initViews(view: View) {
        emptyView = view.findViewById(R.id.empty_layout)
        helpView = view.findViewById(R.id.iv_help)
        adapter.folderListener = object : VoiceSelectCallback {
            override fun onVoicesSelected(
                userId: String,
                entities: ArrayList<VoiceModel>,
                count: Int
            ) {
                // Only the voice list goes into the intent; userId and count are unused here.
                val activity = requireActivity()
                val intent = Intent(activity, PersonVoiceActivity::class.java)
                intent.putParcelableArrayListExtra("voice_data", entities)
                activity.startActivity(intent)
            }
        }
        val sRecyclerView: RecyclerView? = view.findViewById(R.id.recyclerView)
        recyclerView = sRecyclerView
        sRecyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        helpView?.setOnClickListener(HelpClickListener(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_voice_user
    }

    companion object {
        val initialFlag = 0
    }
}
