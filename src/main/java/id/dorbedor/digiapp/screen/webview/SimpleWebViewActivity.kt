/*
 * Loads the url from its intent into a WebView with JavaScript on, and sets zoom and wide viewport
 * from the extras. A plain WebViewClient keeps link taps inside this WebView. When is_shareable is
 * set, the options menu gets a share item that sends the url as plain text through a chooser. Back
 * first steps back through the page history; only when there is none does the screen close,
 * setting RESULT_OK if it was opened for a result.
 */
package id.dorbedor.digiapp.screen.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/**
 * A page of the web under the app's toolbar: promo pages can be shared, a page opened for a
 * result (a top-up) reports RESULT_OK when closed.
 */
class SimpleWebViewActivity : DigiAppActivity() {

    companion object {
        fun newIntent(
            context: Context, title: String, url: String?, isShareable: Boolean,
            isZoomable: Boolean = false, isWideViewPort: Boolean = false, isForResult: Boolean = false
        ): Intent = Intent(context, SimpleWebViewActivity::class.java)
            .putExtra("title", title).putExtra("url", url ?: "").putExtra("is_shareable", isShareable)
            .putExtra("is_zoomable", isZoomable).putExtra("is_wide_view_port", isWideViewPort)
            .putExtra("is_for_result", isForResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web_view)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), findViewById<TextView>(R.id.lblToolbarTitle),
            intent.getStringExtra("title") ?: "", ContextCompat.getDrawable(this, R.drawable.ic_back_black), false)
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = intent.getBooleanExtra("is_zoomable", false)
        webView.settings.useWideViewPort = intent.getBooleanExtra("is_wide_view_port", false)
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item id 1 is the one onOptionsItemSelected listens for; returning true shows the menu
        // even when it is empty.
        if (intent.getBooleanExtra("is_shareable", false)) menu.add(0, 1, 0, R.string.web_share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 1) {
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("url")), getString(R.string.web_share)))
        }
        // Returns true for any item, so it is not passed on to the superclass.
        return true
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        // A page with history takes the back press, so the activity closes only from the first
        // page.
        if (webView.canGoBack()) return webView.goBack()
        // setResult comes before super.onBackPressed, which finishes the activity and delivers the
        // result.
        if (intent.getBooleanExtra("is_for_result", false)) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
