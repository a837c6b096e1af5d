/*
 * Stores app settings and JSON snapshots of model objects in preferences, using the imported
 * saveToPref, getStringFromPref, containsPref and removeFromPref helpers; the user has its own
 * setUserPref/getUserPref pair. Most values come as save, clear and get functions: save turns the
 * object into JSON with Gson, and get parses it back, falling back to the text "{}" when the key
 * is absent. The cart is one POSOrder under ORDER_ITEM. Each cart update except clearing reads it,
 * changes it in memory and writes the whole object back, so nothing changes unless that final
 * write runs. The context-first functions at the end forward to the extensions under distinct JVM
 * names.
 */
package app.prefs2

import android.content.Context
import com.google.gson.Gson
import id.dorbedor.baseapp.ekstensions.containsPref
import id.dorbedor.baseapp.ekstensions.getBooleanFromPref
import id.dorbedor.baseapp.ekstensions.getStringFromPref
import id.dorbedor.baseapp.ekstensions.getUserPref
import id.dorbedor.baseapp.ekstensions.removeFromPref
import id.dorbedor.baseapp.ekstensions.removeUserPref
import id.dorbedor.baseapp.ekstensions.saveToPref
import id.dorbedor.baseapp.ekstensions.setUserPref
import id.dorbedor.digiapp.model.Address
import id.dorbedor.digiapp.model.LastLocationOutlet
import id.dorbedor.digiapp.model.LastPreOrder
import id.dorbedor.digiapp.model.Notification
import id.dorbedor.digiapp.model.POSMerchant
import id.dorbedor.digiapp.model.POSModifier
import id.dorbedor.digiapp.model.POSOrder
import id.dorbedor.digiapp.model.POSOutlet
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.model.ParamCartNew
import id.dorbedor.digiapp.model.User
import id.dorbedor.digiapp.shared.supportclasses.AppLogger
import id.dorbedor.digiapp.shared.supportclasses.isValidDouble
import id.dorbedor.digiapp.shared.supportclasses.spaceToUnderscore
import java.util.Locale
import app.prefs2.getUser as storedUser

//region PREFERENCES CONSTANTS
const val IS_DONE_SHOWCASE = "is_done_showcase"
const val KEY_ONBOARDING = "onboarding"
const val LANGUAGE_KEY = "language_key_v2"
const val BASE_URL = "BASE_URL"
const val ORDER_ITEM = "order_item"
const val LAST_LOC_DIGIDISKON = "last_loc_digidiskon"
const val LAST_LOC_NEARBY = "last_loc_nearby"
const val MERCHANT = "merchant"
/**
 * Prefix only. Save, clear and get each append spaceToUnderscore(category) to it, so all three
 * must build the key the same way or they address different entries.
 */
const val LAST_OUTLET_CATEGORY = "last_outlet_category_"
const val LAST_PRE_ORDER = "last_pre_order"
const val ADDRESS_MODEL = "address_model"
const val RATING = "rating"
//endregion

/** PREFERENCES FUNCTIONAL **/
fun Context.setPrefMerchant(outlet: String) {
    saveToPref(this, MERCHANT, outlet)
}

/**
 * No fallback is applied here; the result depends entirely on what getUserPref returns when no
 * user has been saved.
 */
fun Context.getUser(): User {
    return Gson().fromJson(getUserPref(this), User::class.java)
}

fun Context.saveUser(user: User) {
    setUserPref(this, Gson().toJson(user))
}

fun Context.removeUser() {
    removeUserPref(this)
}

/**
 * Logs out by reading the stored user, blanking its token and saving it back, so the rest of the
 * user record stays in preferences.
 */
fun Context.logOut() {
    saveUser(
        app.prefs2.getUser(this).apply {
            token = ""
        }
    )
}

fun Context.removeRating() {
    removeFromPref(this, RATING)
}

fun Context.saveRating(notification: Notification) {
    val value = Gson().toJson(notification)
    saveToPref(this, RATING, value)
}

/**
 * When nothing is stored, Gson parses "{}", giving a Notification with no fields set from JSON
 * rather than null.
 */
fun Context.getRating(): Notification {
    val rating =
        if (containsPref(this, RATING))
            getStringFromPref(this, RATING)
        else "{}"
    return Gson().fromJson(rating, Notification::class.java)
}

fun Context.setDoneShowCase(isDone: Boolean = true) {
    saveToPref(this, IS_DONE_SHOWCASE, isDone)
}

fun Context.isDoneShowcase(): Boolean {
    // The containsPref check makes an unset flag read as false without relying on
    // getBooleanFromPref's own default.
    return if (containsPref(this, IS_DONE_SHOWCASE))
        getBooleanFromPref(this, IS_DONE_SHOWCASE)
    else false
}

/**
 * Returns whether onboarding was seen before and marks it seen in the same call: the first call
 * stores true and returns false, and every later call returns true.
 */
fun Context.getPrefOnBoarding(): Boolean {
    if (!containsPref(this, KEY_ONBOARDING)) {
        saveToPref(this, KEY_ONBOARDING, true)
        return false
    }
    return true
}

/**
 * Kept private so that saveAddress is the only way to write the address JSON.
 */
private fun Context.setPrefAddress(address: Address) {
    val json = Gson().toJson(address)
    saveToPref(this, ADDRESS_MODEL, json)
}

fun Context.saveAddress(address: Address) {
    setPrefAddress(address)
}

/**
 * An empty "{}" gives an Address whose fields are not set from JSON, so callers cannot detect a
 * missing address by checking for null.
 */
fun Context.getAddress(): Address {
    val address = getPrefAddress()
    return Gson().fromJson(address, Address::class.java)
}

private fun Context.getPrefAddress(): String {
    return if (containsPref(this, ADDRESS_MODEL))
        getStringFromPref(this, ADDRESS_MODEL)
    else "{}"
}

private fun Context.setPrefLastPreOrder(lastPreOrder: String) {
    saveToPref(this, LAST_PRE_ORDER, lastPreOrder)
}

fun Context.saveLastPreOrder(lastPreOrder: LastPreOrder) {
    val jsonPreOrder = Gson().toJson(lastPreOrder)
    setPrefLastPreOrder(jsonPreOrder)
}

fun Context.getLastPreOrder(): LastPreOrder {
    val preOrder = getPrefLastPreOrder()
    return Gson().fromJson(preOrder, LastPreOrder::class.java)
}

/**
 * Returns the raw JSON, or "{}" when absent; getMerchant parses it. Note that setPrefMerchant
 * stores any string as given.
 */
fun Context.getPrefMerchant(): String {
    return if (containsPref(this, MERCHANT))
        getStringFromPref(this, MERCHANT)
    else "{}"
}

fun Context.getMerchant(): POSMerchant {
    val merchant = getPrefMerchant()
    return Gson().fromJson(merchant, POSMerchant::class.java)
}

fun Context.saveMerchant(merchant: POSMerchant) {
    val jsonMerchant = Gson().toJson(merchant)
    setPrefMerchant(jsonMerchant)
}

private fun Context.getPrefLastPreOrder(): String {
    return if (containsPref(this, LAST_PRE_ORDER))
        getStringFromPref(this, LAST_PRE_ORDER)
    else "{}"
}

fun Context.clearLastPreOrder() {
    removeFromPref(this, LAST_PRE_ORDER)
}

fun Context.setPrefLanguage(outlet: String) {
    saveToPref(this, LANGUAGE_KEY, outlet)
}

/**
 * Falls back to "in" only while no language is stored; once setDefaultLocale has run, the stored
 * value is used.
 */
fun Context.getPrefLanguage(): String {
    return if (containsPref(this, LANGUAGE_KEY))
        getStringFromPref(this, LANGUAGE_KEY)
    else
        "in"
}

/**
 * Runs only when no language is stored, so a language chosen by the user is never overwritten.
 * Device language "en" stores "en", and every other language, including "in", stores "in".
 */
fun Context.setDefaultLocale() {
    if (!containsPref(this, LANGUAGE_KEY)) {
        val displayLanguage = Locale.getDefault().language
        AppLogger.log("setDefaultLocale-displayLanguage", displayLanguage)
        when (displayLanguage) {
            "in" -> {
                AppLogger.log("setDefaultLocale", "in")
                setPrefLanguage("in")
            }
            "en" -> {
                AppLogger.log("setDefaultLocale", "en")
                setPrefLanguage("en")
            }
            else -> {
                AppLogger.log("setDefaultLocale-else", "in")
                setPrefLanguage("in")
            }
        }
    }
}

/**
 * A stored BASE_URL overrides the built-in address, and setBaseURL is the only writer here.
 */
fun Context.baseURL(): String {
    return if (containsPref(this, BASE_URL))
        getStringFromPref(this, BASE_URL)
    else {
        "https://mobileapi.digiresto.co.id/"
    }
}

fun Context.setBaseURL(baseUrl: String) {
    saveToPref(this, BASE_URL, baseUrl)
}

fun Context.getBaseUrl(): String = baseURL()

private fun Context.setPrefLastLocDigiDiskon(locationOutlet: String) {
    saveToPref(this, LAST_LOC_DIGIDISKON, locationOutlet)
}

fun Context.saveLastLocDigiDiskon(lastLocationOutlet: LastLocationOutlet) {
    val jsonLocation = Gson().toJson(lastLocationOutlet)
    setPrefLastLocDigiDiskon(jsonLocation)
}

fun Context.clearLastLocDigiDiskon() {
    removeFromPref(this, LAST_LOC_DIGIDISKON)
}

private fun Context.getPrefLastLocDigiDiskon(): String {
    return if (containsPref(this, LAST_LOC_DIGIDISKON))
        getStringFromPref(this, LAST_LOC_DIGIDISKON)
    else "{}"
}

fun Context.getLastLocDigiDiskon(): LastLocationOutlet {
    val lastLocation = getPrefLastLocDigiDiskon()
    return Gson().fromJson(lastLocation, LastLocationOutlet::class.java)
}

private fun Context.setPrefLastLocNearby(locationOutlet: String) {
    saveToPref(this, LAST_LOC_NEARBY, locationOutlet)
}

fun Context.saveLastLocNearby(lastLocationOutlet: LastLocationOutlet) {
    val jsonLocation = Gson().toJson(lastLocationOutlet)
    setPrefLastLocNearby(jsonLocation)
}

fun Context.clearLastLocNearby() {
    removeFromPref(this, LAST_LOC_NEARBY)
}

private fun Context.getPrefLastLocNearby(): String {
    return if (containsPref(this, LAST_LOC_NEARBY))
        getStringFromPref(this, LAST_LOC_NEARBY)
    else "{}"
}

fun Context.getLastLocNearby(): LastLocationOutlet {
    val lastLocation = getPrefLastLocNearby()
    return Gson().fromJson(lastLocation, LastLocationOutlet::class.java)
}

/**
 * The category name becomes part of the preference key, so each category has its own stored
 * LastLocationOutlet.
 */
private fun Context.setPrefLastOutletCategory(categoryName: String, data: String) {
    val formatCategory = LAST_OUTLET_CATEGORY + spaceToUnderscore(categoryName)
    saveToPref(this, formatCategory, data)
}

fun Context.saveLastOutletCategory(category: String, lastOutletCategory: LastLocationOutlet) {
    val jsonData = Gson().toJson(lastOutletCategory)
    setPrefLastOutletCategory(category, jsonData)
}

fun Context.clearLastOutletCategory(category: String) {
    val formatCategory = LAST_OUTLET_CATEGORY + spaceToUnderscore(category)
    removeFromPref(this, formatCategory)
}

private fun Context.getPrefLastOutletCategory(categoryName: String): String {
    val formatCategory = LAST_OUTLET_CATEGORY + spaceToUnderscore(categoryName)
    return if (containsPref(this, formatCategory))
        getStringFromPref(this, formatCategory)
    else "{}"
}

fun Context.getLastOutletCategory(category: String): LastLocationOutlet {
    val lastOutletCategory = getPrefLastOutletCategory(category)
    return Gson().fromJson(lastOutletCategory, LastLocationOutlet::class.java)
}

//region POS UTILITY
//region Get
fun Context.getPosOrder(): POSOrder {
    val prefItemOrder = getPrefItemOrder()
    return Gson().fromJson(prefItemOrder, POSOrder::class.java)
}

private fun Context.getPrefItemOrder(): String {
    return if (containsPref(this, ORDER_ITEM))
        getStringFromPref(this, ORDER_ITEM)
    else "{}"
}

private fun Context.setPrefItemOrder(posOrder: POSOrder) {
    val jsonPosOrder = Gson().toJson(posOrder)
    saveToPref(this, ORDER_ITEM, jsonPosOrder)
}
//endregion

//region Update
fun Context.saveOrder(product: POSProduct, outlet: POSOutlet) {
    val posOrder = getPosOrder()

    // The outlet is adopted only while the stored order has no outlet name; an incoming outlet
    // never replaces one already set.
    if (posOrder.outlet.name.isEmpty()) posOrder.outlet = outlet
    val listProduct = posOrder.listProduct

    //cek apakah produk sudah ada di list produk
    val listProductAfterFind = ArrayList<POSProduct>()
    val listIndexAfterFind = ArrayList<Int>()
    listProduct.forEachIndexed { index, element ->
        if (element.id == product.id) {
            listProductAfterFind.add(element)
            listIndexAfterFind.add(index)
        }
    }
    var isMatch = false
    var indexFind = -1
    // Only the first entry with the same id and the same modifier ids is merged. Later matches are
    // left untouched because of the break below.
    for (i in listProductAfterFind.indices) {
        val productFindItem = listProductAfterFind[i]
        // containsAll is checked both ways, so an entry with modifiers {1,2} and an incoming
        // product with {1} or none stay separate lines.
        val modifierExist = productFindItem.listIdModifier.containsAll(product.listIdModifier) &&
            product.listIdModifier.containsAll(productFindItem.listIdModifier)
        if (modifierExist) {
            isMatch = true
            indexFind = i
            val newModifiers = ArrayList<POSModifier>()
            val newIdOrders = ArrayList<Int>()
            // The merged entry keeps the incoming modifier ids, the same set as the stored ones.
            product.listIdModifier.forEach { id ->
                val modifierInPs = getModifierById(productFindItem.modifiers, id)
                val modifierInSh = getModifierById(product.modifiers, id)
                // If the stored line lacks this modifier id, getModifierById returns a new
                // POSModifier, so that fresh object receives the incoming quantity.
                modifierInPs.qty += modifierInSh.qty
                newModifiers.add(modifierInPs)
                newIdOrders.add(modifierInPs.id)
            }
            productFindItem.modifiers = newModifiers
            productFindItem.listIdModifier = newIdOrders
            productFindItem.qty += product.qty
            break
        }
    }
    if (isMatch) {
        // The matched entry was already changed in place, so this writes the same object back at
        // its original position in the cart.
        posOrder.listProduct[listIndexAfterFind[indexFind]] = listProductAfterFind[indexFind]
    } else {
        // A product with an empty id is not added, but the order is still written below, including
        // any outlet adopted above.
        if (product.id.isNotEmpty()) {
            // Both branches give the current list size, so indexCart equals the position the
            // product is about to take.
            product.indexCart = if (posOrder.listProduct.size > 0) posOrder.listProduct.size else 0
            posOrder.listProduct.add(product)
        }
    }
    setPrefItemOrder(posOrder)
}

/**
 * Returns the first modifier with that id, or a new default POSModifier when none matches; it
 * never returns null.
 */
private fun getModifierById(items: ArrayList<POSModifier>, idModifier: Int): POSModifier {
    items.forEach {
        if (it.id == idModifier) return it
    }
    return POSModifier()
}

/**
 * Returns false when a cart line with this id already has qty at or above its stock, for example
 * stock "5" and qty 5. Stock that is not a valid double is not checked, and a product not in the
 * cart returns true.
 */
fun Context.validateStockOrder(productId: String): Boolean {
    val posOrder = getPosOrder()
    val listProduct = posOrder.listProduct
    listProduct.forEach {
        if(it.id == productId){
            val isValidDoubleNilai = it.stock.isValidDouble()
            if(isValidDoubleNilai) {
                if (it.qty >= it.stock.toInt()) {
                    return false
                }
            }
        }
    }
    return true
}

/**
 * Replaces the whole product list. An empty list also resets outlet and cart parameters to new
 * instances, so the next order starts without them.
 */
fun Context.updateCart(listProduct: ArrayList<POSProduct>) {
    val posOrder = getPosOrder()
    if (listProduct.size == 0) {
        posOrder.outlet = POSOutlet()
        posOrder.paramCartNew = ParamCartNew()
    }
    posOrder.listProduct = listProduct
    setPrefItemOrder(posOrder)
}

fun Context.clearCart() {
    removeFromPref(this, ORDER_ITEM)
}

/**
 * Uses product.indexCart as the list position, so it must still match where the line sits; an
 * index outside the list makes the set call throw.
 */
fun Context.updateOrder(product: POSProduct) {
    val posOrder = getPosOrder()
    posOrder.listProduct[product.indexCart] = product
    setPrefItemOrder(posOrder)
}

/**
 * Updates are applied only for an outlet with the same name as the cart's; a different outlet is
 * ignored without writing.
 */
fun Context.updateOutlet(outlet: POSOutlet) {
    val posOrder = getPosOrder()
    if (posOrder.outlet.name == outlet.name) {
        posOrder.outlet = outlet
        setPrefItemOrder(posOrder)
    }
}

/**
 * As with updateOutlet, parameters for another outlet name are dropped. The log lines read the
 * order back from preferences to show what was stored.
 */
fun Context.updateParamCart(paramCartNew: ParamCartNew) {
    val posOrder = getPosOrder()
    if (posOrder.outlet.name == paramCartNew.outletName) {
        posOrder.paramCartNew = paramCartNew
        setPrefItemOrder(posOrder)
        AppLogger.log("updateParamCart", "outlet : "+getPosOrder().outlet.name)
        AppLogger.log("updateParamCart", "paramCartNew : "+getPosOrder().paramCartNew.outletName)
    }
}
//endregion
//endregion

//region The same helpers called with the context as first argument
@JvmName("getUserOf")
fun getUser(context: Context): User = context.storedUser()

@JvmName("saveUserOf")
fun saveUser(context: Context, user: User) = context.saveUser(user)

@JvmName("getAddressOf")
fun getAddress(context: Context): Address = context.getAddress()

@JvmName("saveAddressOf")
fun saveAddress(context: Context, address: Address) = context.saveAddress(address)

@JvmName("getBaseUrlOf")
fun getBaseUrl(context: Context): String = context.getBaseUrl()

@JvmName("setBaseURLOf")
fun setBaseURL(context: Context, baseUrl: String) = context.setBaseURL(baseUrl)

@JvmName("saveRatingOf")
fun saveRating(context: Context, notification: Notification) = context.saveRating(notification)

@JvmName("getMerchantOf")
fun getMerchant(context: Context): POSMerchant = context.getMerchant()

@JvmName("saveMerchantOf")
fun saveMerchant(context: Context, merchant: POSMerchant) = context.saveMerchant(merchant)

@JvmName("getLastLocDigiDiskonOf")
fun getLastLocDigiDiskon(context: Context): LastLocationOutlet = context.getLastLocDigiDiskon()

@JvmName("saveLastLocDigiDiskonOf")
fun saveLastLocDigiDiskon(context: Context, lastLocationOutlet: LastLocationOutlet) = context.saveLastLocDigiDiskon(lastLocationOutlet)

@JvmName("clearLastLocDigiDiskonOf")
fun clearLastLocDigiDiskon(context: Context) = context.clearLastLocDigiDiskon()

@JvmName("getLastLocNearbyOf")
fun getLastLocNearby(context: Context): LastLocationOutlet = context.getLastLocNearby()

@JvmName("saveLastLocNearbyOf")
fun saveLastLocNearby(context: Context, lastLocationOutlet: LastLocationOutlet) = context.saveLastLocNearby(lastLocationOutlet)

@JvmName("clearLastLocNearbyOf")
fun clearLastLocNearby(context: Context) = context.clearLastLocNearby()

@JvmName("getLastOutletCategoryOf")
fun getLastOutletCategory(context: Context, category: String): LastLocationOutlet = context.getLastOutletCategory(category)

@JvmName("saveLastOutletCategoryOf")
fun saveLastOutletCategory(context: Context, category: String, lastOutletCategory: LastLocationOutlet) =
    context.saveLastOutletCategory(category, lastOutletCategory)

@JvmName("getPosOrderOf")
fun getPosOrder(context: Context): POSOrder = context.getPosOrder()

@JvmName("saveOrderOf")
fun saveOrder(context: Context, product: POSProduct, outlet: POSOutlet) = context.saveOrder(product, outlet)

@JvmName("updateCartOf")
fun updateCart(context: Context, listProduct: ArrayList<POSProduct>) = context.updateCart(listProduct)

@JvmName("updateOutletOf")
fun updateOutlet(context: Context, outlet: POSOutlet) = context.updateOutlet(outlet)

@JvmName("updateParamCartOf")
fun updateParamCart(context: Context, paramCartNew: ParamCartNew) = context.updateParamCart(paramCartNew)

@JvmName("validateStockOrderOf")
fun validateStockOrder(context: Context, productId: String): Boolean = context.validateStockOrder(productId)

/**
 * Same action as clearCart: the whole stored order, including its outlet and parameters, is
 * removed.
 */
fun Context.deleteOrder() = clearCart()

@JvmName("deleteOrderOf")
fun deleteOrder(context: Context) = context.clearCart()

/**
 * Forwards to updateOrder, so the same indexCart rule applies.
 */
fun Context.updateProduct(product: POSProduct) = updateOrder(product)

@JvmName("updateProductOf")
fun updateProduct(context: Context, product: POSProduct) = context.updateOrder(product)
//endregion
