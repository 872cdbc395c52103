/*
 * Shows one URL in a WebView, with an up arrow that closes the screen. start() puts the URL and an
 * optional title into extras, and onCreate reads them back. A null or empty title lets the page
 * set the screen title each time it reports one.
 */
package com.wx.voicesaver.feature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mp3cutter.voicesoutput.R
import com.wx.voicesaver.BaseActivity

/**
 * Shows one web page (the bundled documents) in a WebView; without a title the page's own title
 * is shown.
 */
class WebContainerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_container)
        setupToolbar()
        val pageTitle = intent.getStringExtra(EXTRA_TITLE)
        val webView = findViewById<View>(R.id.web_view) as WebView
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        if (pageTitle.isNullOrEmpty()) {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, title: String?) {
                    setTitle(title)
                }
            }
        } else {
            // With a fixed title no WebChromeClient is set, so the page's own titles are ignored.
            title = pageTitle
        }
        // Without a URL extra, an empty page loads instead of the call failing.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "about:blank")
    }

    companion object {
        private const val EXTRA_URL = "_url"
        private const val EXTRA_TITLE = "_title"

        @JvmStatic
        fun start(context: Context, url: String, title: String?) {
            val intent = Intent(context, WebContainerActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }
}
