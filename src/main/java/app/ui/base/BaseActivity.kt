/*
 * Base screen that slides in from the right on open and slides out to the right on back,
 * optionally marks its window secure, and sets up a toolbar whose navigation button calls
 * onBackPressed so the exit slide also plays. isEnterFromRight gates both slides and is carried
 * across recreation in the saved-state bundle.
 */
package app.ui.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import app.prefs.TransitionRes
import id.dorbedor.baseapp.ekstensions.getStatusBarHeight
import id.dorbedor.baseapp.ekstensions.isSecureEnabled
import id.dorbedor.baseapp.ekstensions.setMarginTop

open class BaseActivity: AppCompatActivity() {
    /**
     * Set false to skip both the opening and the closing slide transitions.
     */
    var isEnterFromRight: Boolean = true

    /**
     * Puts the title in a caller-supplied TextView and blanks the action bar's own title so it is
     * not drawn twice; the other overload shows the title in the action bar instead.
     */
    fun initToolbar(toolbar: Toolbar, lblToolbarTitle: TextView, title: String, iconBack: Drawable?, withStatusBarMargin: Boolean = true) {
        setSupportActionBar(toolbar)
        lblToolbarTitle.text = title
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        toolbar.navigationIcon = iconBack
        toolbar.setNavigationOnClickListener { onBackPressed() }
        if (withStatusBarMargin) {
            toolbar.setMarginTop(getStatusBarHeight(this))
        }
    }

    fun initToolbar(toolbar: Toolbar, title: String, iconBack: Drawable, withStatusBarMargin: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        toolbar.navigationIcon = iconBack
        toolbar.setNavigationOnClickListener { onBackPressed() }
        if (withStatusBarMargin) {
            toolbar.setMarginTop(getStatusBarHeight(this))
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so it replaces the transition of the finish that super starts.
        if (isEnterFromRight) overridePendingTransition(
            TransitionRes.stay, TransitionRes.slideOutRight
        )
    }


    override fun onCreate(b: Bundle?) {
        // Applied before super.onCreate so the opening animation uses the slide-in pair instead of
        // the default one.
        if (isEnterFromRight) {
            overridePendingTransition(
                TransitionRes.slideInRight, TransitionRes.stay
            )
        }
        super.onCreate(b)
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        if (isSecureEnabled(this)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isEnterFromRight = savedInstanceState.getBoolean("is_enter_from_right")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_enter_from_right", isEnterFromRight)
    }
}
