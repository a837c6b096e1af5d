/*
 * Queues onboarding showcase steps for home-screen views on one shared builder kept in top-level
 * state. setupShowcase stores a new builder and the context. Each showcase function then sets up
 * one step on that builder: the target view, a localized title and hint, arrow and close-button
 * visibility, a key, placement and highlight padding. It calls addShowcase and then clear before
 * returning. After adding steps, callers run isShowcaseActive to build and show them, and
 * hasShownShowcase queries the builder by step key.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.shared.supportclasses.getCategoryHint
import id.dorbedor.digiapp.shared.supportclasses.getCategoryTitle
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.spaceToUnderscore
import id.dorbedor.digiresto.R
import id.dorbedor.showcase.ShowcaseManager

/**
 * Top-level state shared by every function here; setupShowcase must run first, or any other call
 * throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
private lateinit var builder: ShowcaseManager.Builder

/**
 * Used only to resolve the titles and hints of each step, and replaced on every setupShowcase
 * call.
 */
@SuppressLint("StaticFieldLeak")
private lateinit var context: Context

/**
 * Calling this again discards the previous builder along with any steps already added to it, which
 * starts a new sequence.
 */
fun setupShowcase(_context: Context) {
    builder = ShowcaseManager.Builder()
    builder.context(_context)
    context = _context
}

/**
 * Builds from every addShowcase() made since the last setupShowcase.
 */
fun isShowcaseActive(): Boolean {
    // Calls build() on every invocation, so each call makes a new showcase from the steps queued
    // so far and returns whatever show() reports.
    return builder.build().show()
}

/**
 * Only forwards to the builder made by the latest setupShowcase, so keys registered before a later
 * setup are not seen here.
 */
fun hasShownShowcase(key: String): Boolean {
    return builder.isShowing(key)
}

fun showcaseYourLocation(view: View) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_address))
    builder.descriptionText(context.getStringRes(R.string.home_address_hint))
    builder.arrowVisible(false)
    builder.closeButtonVisible(true)
    builder.key("initShowCaseLocation")
    // This is the only step placed below its view; every other function here passes false.
    builder.showBelow(true)
    builder.highlightPadding(10)
    builder.addShowcase()
    builder.clear()
}

fun showcaseSearchFavFood(view: View) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_search_food))
    builder.descriptionText(context.getStringRes(R.string.home_search_food_hint))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    builder.key("initShowCaseOutlet")
    builder.showBelow(false)
    builder.highlightPadding(10)
    builder.addShowcase()
    builder.clear()
}

fun showcasePromo(view: View) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_banner))
    builder.descriptionText(context.getStringRes(R.string.home_banner_hint))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    builder.key("initShowCaseStaticBanner")
    builder.showBelow(false)
    builder.highlightPadding(10)
    builder.addShowcase()
    builder.clear()
}

fun showcaseNearby(view: View, position: Int) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_nearby_outlet))
    builder.descriptionText(context.getStringRes(R.string.home_nearby_outlet_hint))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    // Odd positions align to the end and even ones do not. For example, 0 gives false, 1 gives
    // true and 4 gives false. A negative odd value like -1 gives -1 % 2 = -1, which is also true.
    builder.alignEnd(position % 2 != 0)
    builder.key("initShowCaseNearbyOutlet")
    builder.showBelow(false)
    builder.highlightPadding(5)
    builder.addShowcase()
    builder.clear()
}

fun showcaseMenuCategory(view: View, position: Int, menuCategory: MenuCategory) {
    builder.view(view)
    builder.titleText(context.getCategoryTitle(menuCategory))
    builder.descriptionText(context.getCategoryHint(menuCategory))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    builder.alignEnd(position % 2 != 0)
    // The key is derived from the category id, so each category gets its own key and
    // hasShownShowcase can be asked per category.
    builder.key("initShowcase" + menuCategory.id.spaceToUnderscore())
    builder.showBelow(false)
    builder.highlightPadding(5)
    builder.addShowcase()
    builder.clear()
}

fun showcaseDigidiskon(view: View, position: Int) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_digidiskon))
    builder.descriptionText(context.getStringRes(R.string.home_digidiskon_hint))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    builder.alignEnd(position % 2 != 0)
    builder.key("initShowCaseDigiDiskon")
    builder.showBelow(false)
    builder.highlightPadding(5)
    builder.addShowcase()
    builder.clear()
}

fun showcaseHotPromo(view: View) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_hot_promo))
    builder.descriptionText(context.getStringRes(R.string.home_hot_promo_hint))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    builder.key("initShowCaseHotPromo")
    builder.showBelow(false)
    builder.highlightPadding(10)
    builder.addShowcase()
    builder.clear()
}

fun showcasePreOrder(view: View, position: Int) {
    builder.view(view)
    builder.titleText(context.getStringRes(R.string.home_preorder))
    builder.descriptionText(context.getStringRes(R.string.home_preorder_hint))
    builder.arrowVisible(true)
    builder.closeButtonVisible(true)
    // Uses the same parity rule as showcaseNearby and showcaseDigidiskon, so items in one grid
    // alternate sides in step.
    builder.alignEnd(position % 2 != 0)
    builder.key("initShowcasePreOrder")
    builder.showBelow(false)
    builder.highlightPadding(5)
    builder.addShowcase()
    builder.clear()
}
