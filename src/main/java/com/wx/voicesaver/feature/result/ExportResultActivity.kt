/*
 * Lists the URIs of exported files passed in the launching intent, opens a preview when one is
 * tapped, and asks for a rating. The URIs come from the "_uris" extra. The screen closes
 * immediately when that extra is missing or empty.
 */
package com.wx.voicesaver.feature.result

import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.merge.result.ExportResultRateListener
import app.merge.result.OnUriAdapterListener
import app.merge.result.UriAdapter
import app.util.AudioUtils
import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.BaseActivity
import com.wx.voicesaver.feature.AudioPreviewActivity

class ExportResultActivity : BaseActivity() {
    var recyclerView: RecyclerView? = null
    val adapter = UriAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_result)
        setupToolbar()
        setTitle(R.string.cl_result)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        val uris = intent.getParcelableArrayListExtra<Uri>("_uris")
        // A null or empty list finishes the activity before the listener, the data or the rate
        // dialog are set up.
        if (uris == null || uris.size <= 0) {
            finish()
            return
        }

        adapter.listener = object : OnUriAdapterListener {
            override fun onFileClick(uri: Uri?, position: Int) {
                AudioPreviewActivity.launch(this@ExportResultActivity, "", uri, false)
            }

        }
        adapter.files = uris
        // Redraws all rows once the URI list has been assigned.
        adapter.notifyDataSetChanged()

        // This call is made on every onCreate that passes the URI check, including recreation
        // after a configuration change.
        AudioUtils.showRateDialog(this, R.mipmap.ic_launcher, getString(R.string.cl_rate_content),  ExportResultRateListener(this))
    }

}
