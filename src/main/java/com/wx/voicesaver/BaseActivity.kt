package com.wx.voicesaver

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's secondary screens: the action bar's up arrow closes the screen.
 */
open class BaseActivity : AppCompatActivity() {

    fun setupToolbar() {
        // Does nothing when the screen has no action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Finishing returns to whichever screen opened this one, rather than to a fixed parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
