/*
 * Opens the merge screen for the voices selected in VoiceMainFragment's list. Header rows are
 * dropped from the adapter's selection, and an empty result shows a toast. A non-premium user with
 * more than ten voices gets an upgrade dialog whose OK button goes to ProDialogClickListener.
 * Otherwise the voices go to MergeActivity as a parcelable list under "data".
 */
package app.ui.main

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.mp3cutter.voicesoutput.R
import com.wx.engine.model.VoiceModel
import com.wx.voicesaver.feature.merge.MergeActivity
import app.util.PremiumManager

class MergeClickListener(val fragment: VoiceMainFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val audioList = fragment.adapter?.selectedItems
        var nonHeaderItems: ArrayList<Any>? = null
        if (null != audioList) {
            nonHeaderItems = ArrayList()
            // Header rows are not voices, so they never count toward the limit or reach
            // MergeActivity.
            for (audio in audioList) {
                if (audio!!.isHeader) {
                    continue
                }
                nonHeaderItems.add(audio)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val selectedList = nonHeaderItems as ArrayList<VoiceModel>
        // Only voices are counted: 12 voices plus 2 headers count as 12 and trip the limit for a
        // non-premium user, while 10 voices pass.
        if (selectedList.size == 0) {
            Toast.makeText(fragment.activity, "Audio data is empty", Toast.LENGTH_SHORT).show()
            return
        }
        // More than 10 for a non-premium user shows the upgrade dialog and returns; premium users
        // go on to the merge screen.
        if (selectedList.size > 10) {
            if (PremiumManager.isPremium().not()) {
                AlertDialog.Builder(
                    fragment.requireActivity()
                )
                    .setTitle(R.string.cl_get_premium)
                    .setMessage(R.string.unlock_voice_merge_limit)
                    .setPositiveButton(R.string.cl_ok, ProDialogClickListener(fragment))
                    .setNegativeButton(R.string.cl_cancel, null)
                    .setCancelable(false).show()
                return
            }
        }
        val activity = fragment.requireActivity()
        if (selectedList.size == 0) {
            Toast.makeText(activity, "Audio data is empty", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(activity, MergeActivity::class.java)
            intent.putParcelableArrayListExtra("data", selectedList)
            activity.startActivity(intent)
        }
    }
}
