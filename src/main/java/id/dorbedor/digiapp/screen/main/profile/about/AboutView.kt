/*
 * Activity that shows the about text with the app name filled in, and the build's version name. It
 * sits under a toolbar with a back icon.
 */
package id.dorbedor.digiapp.screen.main.profile.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.BuildConfig
import id.dorbedor.digiresto.R

/** What the app is, and its version. */
class AboutView : DigiAppActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AboutView::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), getStringRes(R.string.about_title), ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        // The about_text string must contain a format placeholder that takes the app name.
        findViewById<TextView>(R.id.lblAboutText).text = String.format(getStringRes(R.string.about_text), getStringRes(R.string.app_name))
        // Reads as the profile_version text, a space, then BuildConfig.VERSION_NAME.
        findViewById<TextView>(R.id.lblAboutVersion).text = getStringRes(R.string.profile_version) + " " + BuildConfig.VERSION_NAME
    }
}
