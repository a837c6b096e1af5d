/*
 * A bottom navigation bar with four tabs (home, cart, profile, credit) that inflates its layout
 * into itself and draws per-tab count badges. Taps on the tab containers go to onClick, which
 * calls the matching NavBottomListener method and then passes the same view to selectedMenu. The
 * icons' isSelected flags hold the current tab: selectedMenu writes them, setSelect colors the
 * labels to match, and getSelectedMenu reads them back. setSelectedMenu reuses onClick with icon
 * views instead of container views.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.layout_nav_bottom.view.*

class NavBottomDigiApp(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), View.OnClickListener {
    // Stays null until setOnNavbarClick runs, so taps before that call fire no callback.
    private var listener: NavBottomListener? = null
    private lateinit var viewContent: View
    private lateinit var mContext: Context

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        // With attachToRoot true, the layout's children are added to this view, and viewContent
        // holds the returned root used for every child lookup.
        viewContent = LayoutInflater.from(context).inflate(R.layout.layout_nav_bottom, this, true)
        // Home starts highlighted, so getSelectedMenu returns HOME before any selection is made.
        viewContent.imgHome.isSelected = true
        setSelect(viewContent.lblHome, true)
        viewContent.constHome.setOnClickListener(this)
        viewContent.constCredit.setOnClickListener(this)
        viewContent.constCart.setOnClickListener(this)
        viewContent.constProfile.setOnClickListener(this)
    }

    // Highlights the tab whose icon is the given view and clears the other tabs.
    private fun selectedMenu(view: View?) {
        // Matching is by identity against the four icon views, so any other view, including the
        // containers, leaves the highlight unchanged.
        if (view == viewContent.imgHome) {
            viewContent.imgHome.isSelected = true
            // The chosen icon was just set to true, so each negation sets the other icons to
            // false, leaving exactly one selected.
            viewContent.imgCart.isSelected = !viewContent.imgHome.isSelected
            viewContent.imgProfile.isSelected = !viewContent.imgHome.isSelected
            viewContent.imgCredit.isSelected = !viewContent.imgHome.isSelected
            setSelect(viewContent.lblHome, true)
            setSelect(viewContent.lblCart, false)
            setSelect(viewContent.lblProfile, false)
            setSelect(viewContent.lblCredit, false)
        } else if (view == viewContent.imgCart) {
            viewContent.imgCart.isSelected = true
            viewContent.imgHome.isSelected = !viewContent.imgCart.isSelected
            viewContent.imgProfile.isSelected = !viewContent.imgCart.isSelected
            viewContent.imgCredit.isSelected = !viewContent.imgCart.isSelected
            setSelect(viewContent.lblCart, true)
            setSelect(viewContent.lblHome, false)
            setSelect(viewContent.lblProfile, false)
            setSelect(viewContent.lblCredit, false)
        } else if (view == viewContent.imgProfile) {
            viewContent.imgProfile.isSelected = true
            viewContent.imgHome.isSelected = !viewContent.imgProfile.isSelected
            viewContent.imgCart.isSelected = !viewContent.imgProfile.isSelected
            viewContent.imgCredit.isSelected = !viewContent.imgProfile.isSelected
            setSelect(viewContent.lblProfile, true)
            setSelect(viewContent.lblHome, false)
            setSelect(viewContent.lblCart, false)
            setSelect(viewContent.lblCredit, false)
        } else if (view == viewContent.imgCredit) {
            viewContent.imgCredit.isSelected = true
            viewContent.imgHome.isSelected = !viewContent.imgCredit.isSelected
            viewContent.imgCart.isSelected = !viewContent.imgCredit.isSelected
            viewContent.imgProfile.isSelected = !viewContent.imgCredit.isSelected
            setSelect(viewContent.lblCredit, true)
            setSelect(viewContent.lblHome, false)
            setSelect(viewContent.lblCart, false)
            setSelect(viewContent.lblProfile, false)
        }
    }

    // Selected labels use colorPrimary and the rest use colorHomeMenuTitle, with each color
    // resolved through the label's own context.
    private fun setSelect(view: TextView, isSelected: Boolean) {
        view.setTextColor(ContextCompat.getColor(view.context, if (isSelected)
            R.color.colorPrimary
        else R.color.colorHomeMenuTitle))
    }

    // Checks the icons in the order home, cart, profile, credit and returns the first selected
    // one. If none is selected, it returns HOME.
    fun getSelectedMenu(): MENU =
        if (viewContent.imgHome.isSelected) MENU.HOME else if (viewContent.imgCart.isSelected) MENU.CART else if (viewContent.imgProfile.isSelected) MENU.PROFILE else if (viewContent.imgCredit.isSelected) MENU.CREDIT else MENU.HOME

    // Passes icon views, which match no container branch in onClick, so no listener callback fires
    // and only the highlight changes.
    fun setSelectedMenu(selected: MENU) {
        when (selected) {
            MENU.HOME -> onClick(viewContent.imgHome)
            MENU.CART -> onClick(viewContent.imgCart)
            MENU.PROFILE -> onClick(viewContent.imgProfile)
            MENU.CREDIT -> onClick(viewContent.imgCredit)
        }
    }

    // Dispatch compares against the container views. The highlight step afterwards runs for every
    // view and acts only on icon views.
    override fun onClick(view: View?) {
        if (view == viewContent.constHome) {
            listener?.onClickHome()
        } else if (view == viewContent.constCredit) {
            listener?.onClickCredit()
        } else if (view == viewContent.constCart) {
            listener?.onClickCart()
        } else if (view == viewContent.constProfile) {
            listener?.onClickProfile()
        }
        selectedMenu(view)
    }

    fun setCountCart(count: Int) {
        // A count of 0 or less hides the badge, yet its text is still set. For example, 3 shows
        // "3" and 0 hides a badge reading "0".
        setVisible(viewContent.lblBadgeCart, count > 0)
        viewContent.lblBadgeCart.text = count.toString()
    }

    fun setCountCredit(count: Int) {
        setVisible(viewContent.lblBadgeCredit, count > 0)
        viewContent.lblBadgeCredit.text = count.toString()
    }

    fun setCountProfile(count: Int) {
        setVisible(viewContent.lblBadgeProfile, count > 0)
        viewContent.lblBadgeProfile.text = count.toString()
    }

    // Replaces any earlier listener, because only one is kept.
    fun setOnNavbarClick(navBottomListener: NavBottomListener) {
        this.listener = navBottomListener
    }

    enum class MENU {
        HOME, CART, PROFILE, CREDIT
    }

    interface NavBottomListener {
        fun onClickHome()
        fun onClickCart()
        fun onClickProfile()
        fun onClickCredit()
    }
}
