/*
 * Small helpers for Android views and activities: measuring the keyboard and status bar, hiding
 * the soft keyboard, shifting a top margin, toggling visibility and enabled state, and inflating
 * layouts. The keyboard height depends on rootView, which takes the first child of the activity's
 * content frame, so a content view must already be set. The aliases at the end forward to these
 * same helpers under other names.
 */
package id.dorbedor.baseapp.ekstensions

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout

/*==========================================
 * View Extension
 *
 * Digunakan untuk operasi View
 *==========================================*/
private fun rootView(activity: Activity): View =
    (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)

fun Activity.getKeyboardHeight(): Int {
    val r = Rect()
    val activityRoot = rootView(this)
    activityRoot.getWindowVisibleDisplayFrame(r)
    val screenHeight = activityRoot.rootView.height
    // Full root height minus the visible frame height; for example, 2000 px and 1200 px give 800.
    // With the keyboard closed the result still counts any system bars outside the visible frame.
    return screenHeight - r.height()
}

fun Context.getStatusBarHeight(): Int {
    var result = 0
    // getIdentifier returns 0 when the platform has no such dimen, which leaves the result at 0.
    val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun Activity.hideSoftKeyboard() {
    // With no focused view there is no window token, so nothing is hidden.
    currentFocus?.let {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun View.isVisible() = visibility == View.VISIBLE

fun View.setMarginTop(topMargin: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return
    }

    // The cast throws unless the view sits in a ConstraintLayout. The value is added to the
    // current top margin, so two calls with 10 raise it by 20, and assigning layoutParams again
    // makes the view lay out again.
    val params = (layoutParams as ConstraintLayout.LayoutParams)
    params.setMargins(params.leftMargin, params.topMargin + topMargin,
            params.rightMargin, params.bottomMargin)
    layoutParams = params
}

fun View.setVisible(navHost: Boolean) {
    // False gives GONE rather than INVISIBLE, so the view also gives up its space in the layout.
    visibility = if (navHost) View.VISIBLE else View.GONE
}

fun View.disableView() {
    isEnabled = false
}

fun View.enableView() {
    isEnabled = true
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}

/**
 * With no parent passed, the inflated root gets no LayoutParams from its XML layout_ attributes,
 * and the caller must add it to a parent.
 */
fun Context.inflateView(resource : Int): View =
    (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(resource, null, false)

//region Names the callers use for the helpers above
fun View.showView() = toVisible()

/**
 * JvmName keeps each plain function from clashing with the extension of the same name, which
 * compiles to the same static signature.
 */
@JvmName("showViewOf")
fun showView(view: View) = view.toVisible()

fun View.hideView() = toGone()

@JvmName("hideViewOf")
fun hideView(view: View) = view.toGone()

fun View.show() = toVisible()

fun View.hide() = toGone()

fun View.visible(isVisible: Boolean) = setVisible(isVisible)

fun View.beVisibleIf(isVisible: Boolean) = setVisible(isVisible)

@JvmName("setVisibleOf")
fun setVisible(view: View, isVisible: Boolean) = view.setVisible(isVisible)

@JvmName("disableViewOf")
fun disableView(view: View) = view.disableView()

@JvmName("enableViewOf")
fun enableView(view: View) = view.enableView()

@JvmName("inflateViewOf")
fun inflateView(context: Context, resource: Int): View = context.inflateView(resource)

@JvmName("getStatusBarHeightOf")
fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()
//endregion

@JvmName("hideSoftKeyboardOf")
fun hideSoftKeyboard(activity: Activity) = activity.hideSoftKeyboard()
