/*
 * Shows a help screen as a vertical list of question-and-answer pairs built from string resources.
 */
package com.wx.voicesaver.feature.qa

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.merge.qa.QaAdapter
import app.merge.qa.QaItem
import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.BaseActivity

class HelpActivity : BaseActivity() {
    /**
     * Lazy, so it must not be read before setContentView; the !! throws if the layout has no
     * recyclerView id.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qa)
        setupToolbar()
        title = getString(R.string.title_help)

        // Two fixed entries; each QaItem takes the question string first, then the answer.
        val list = ArrayList<QaItem>()
        list.add(QaItem(getString(R.string.q_group), getString(R.string.a_group)))
        list.add(QaItem(getString(R.string.q_wecaht_user_id), getString(R.string.a_wechat_user_id)))

        val adapter = QaAdapter(list)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

}
