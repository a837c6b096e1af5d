package id.dorbedor.showcase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View

/**
 * Collects tutorial steps and shows those not shown before in ShowcaseActivity, which reports
 * back to the activity under request code 7032. A step counts as shown once it is started.
 */
class ShowcaseManager private constructor(private val context: Context, private val models: ArrayList<ShowcaseModel>) {

    /** Starts the steps not shown yet; false when there is none. */
    fun show(): Boolean {
        val prefs = ShowcaseUtils.ShowcaseSP.instance(context)
        val steps = ArrayList(models.filter { !prefs.getShowing(it.key) })
        if (steps.isEmpty() || context !is Activity) return false
        steps.forEach { prefs.show(it.key) }
        val intent = Intent(context, ShowcaseActivity::class.java).putParcelableArrayListExtra("EXTRAS_SHOWCASES", steps)
        context.startActivityForResult(intent, REQUEST_CODE)
        return true
    }

    class Builder {
        private var context: Context? = null
        private var view: View? = null
        private var titleText = ""
        private var descriptionText = ""
        private var arrowVisible = false
        private var closeButtonVisible = false
        private var key = ""
        private var showBelow = true
        private var highlightPadding = 0
        private var alignEnd = false
        private val models = ArrayList<ShowcaseModel>()

        fun context(context: Context) = apply { this.context = context }
        fun view(view: View) = apply { this.view = view }
        fun titleText(text: String) = apply { titleText = text }
        fun descriptionText(text: String) = apply { descriptionText = text }
        fun arrowVisible(visible: Boolean) = apply { arrowVisible = visible }
        fun closeButtonVisible(visible: Boolean) = apply { closeButtonVisible = visible }
        fun key(key: String) = apply { this.key = key }
        fun showBelow(below: Boolean) = apply { showBelow = below }
        fun highlightPadding(padding: Int) = apply { highlightPadding = padding }
        fun alignEnd(alignEnd: Boolean) = apply { this.alignEnd = alignEnd }

        /** Adds a step for the current view, where it is on screen now. */
        fun addShowcase() = apply {
            val target = view ?: return@apply
            val rect = Rect()
            target.getGlobalVisibleRect(rect)
            models.add(ShowcaseModel(key, titleText, descriptionText, rect.left, rect.top, rect.width(), rect.height(),
                arrowVisible, closeButtonVisible, showBelow, highlightPadding, alignEnd))
        }

        /** Resets the step options; added steps are kept. */
        fun clear() = apply {
            view = null
            titleText = ""
            descriptionText = ""
            arrowVisible = false
            closeButtonVisible = false
            key = ""
            showBelow = true
            highlightPadding = 0
            alignEnd = false
        }

        /** True once the step with this key has been shown. */
        fun isShowing(key: String) = context?.let { ShowcaseUtils.ShowcaseSP.instance(it).getShowing(key) } ?: false

        fun build() = ShowcaseManager(context!!, ArrayList(models))
    }

    companion object {
        const val REQUEST_CODE = 7032
    }
}
