/*
 * Reads a product from JSON, either as a menu entry or as a cart line. The primary constructor
 * takes the plain fields and the nested groups, sales types and outlet. The body then flattens the
 * groups' modifiers, reads the cart values, parses variants recursively with the same order
 * method, and finally swaps in the matching sales-type price.
 */
package id.dorbedor.digiapp.model

import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.shared.supportclasses.orderMethodByCode
import id.dorbedor.digiapp.shared.supportclasses.randomPlaceholder
import kotlinx.parcelize.Parcelize

/**
 * A menu product, or a cart line when qty, note and the chosen modifiers are set. With sales types
 * the price is the one listed for the order method it was read for.
 */
@Parcelize
data class POSProduct(
    var id: String = "",
    var code: String = "",
    var sku: String = "",
    var name: String = "",
    var fullName: String = "",
    var desc: String = "",
    var img: String = "",
    var imgPlaceholder: Int = 0,
    var status: String = "",
    var price: String = "",
    var originalPrice: String = "0",
    var tax: String = "0",
    var stock: String = "",
    var sellable: Boolean = true,
    var transactionLimit: Int = 0,
    var category: String = "",
    var categoryId: String = "",
    var categoryCode: String = "",
    var qty: Int = 0,
    var subtotal: Int = 0,
    var weight: String = "",
    var basicWeight: Int = 0,
    var note: String = "",
    var modifiers: ArrayList<POSModifier> = arrayListOf(),
    var listAllModifier: ArrayList<POSModifier> = arrayListOf(),
    var listModifierGroup: ArrayList<POSModifierGroup> = arrayListOf(),
    var listIdModifier: ArrayList<Int> = arrayListOf(),
    var listVariants: ArrayList<POSProduct> = arrayListOf(),
    var isUseSalesType: Boolean = false,
    var listSalesType: ArrayList<POSSalesType> = arrayListOf(),
    var isPreorder: Boolean = false,
    var preorderPeriod: Int = 0,
    var outlet: POSOutlet = POSOutlet(),
    var indexCart: Int = -1,
    var isValid: Boolean = true
) : Parcelable {
    /**
     * salesType carries the order-method code the price should follow, as POSDataModel passes it.
     * When their values read empty, fullName falls back to name, originalPrice and tax fall back
     * to "0", and sellable to true. imgPlaceholder comes from randomPlaceholder, not from the
     * JSON.
     */
    constructor(json: JSON, salesType: String) : this(
        id = json.getString("id"),
        code = json.getString("code"),
        sku = json.getString("sku"),
        name = json.getString("name"),
        fullName = json.getString("fullName").ifEmpty { json.getString("name") },
        desc = json.getString("desc"),
        img = json.getString("img"),
        imgPlaceholder = randomPlaceholder(),
        status = json.getString("status"),
        price = json.getString("price"),
        originalPrice = json.getString("originalPrice").ifEmpty { "0" },
        tax = json.getString("tax").ifEmpty { "0" },
        stock = json.getString("stock"),
        sellable = json.getString("sellable").isEmpty() || json.getBoolean("sellable"),
        transactionLimit = json.getInt("transactionLimit"),
        category = json.getString("category"),
        categoryId = json.getString("categoryId"),
        categoryCode = json.getString("categoryCode"),
        weight = json.getString("weight"),
        basicWeight = json.getInt("basicWeight"),
        listModifierGroup = ArrayList(json.getList("modifierGroups").map { POSModifierGroup(it) }),
        isUseSalesType = json.getBoolean("useSalesType"),
        listSalesType = ArrayList(json.getList("salesTypes").map { POSSalesType(it) }),
        isPreorder = json.getBoolean("isPreorder"),
        preorderPeriod = json.getInt("preorderPeriod"),
        outlet = POSOutlet(json.getKey("outlet"))
    ) {
        // Built from listModifierGroup, which is already set, so all modifiers of all groups end
        // up in one list; two groups of three give six entries.
        listAllModifier = ArrayList(listModifierGroup.flatMap { it.listModifier })
        // A menu product carries no qty and starts at one, the counter's floor.
        qty = json.getInt("qty").coerceAtLeast(1)
        // note and subtotal are read straight from JSON, and subtotal is not recomputed from price
        // and qty.
        note = json.getString("note")
        subtotal = json.getInt("subtotal")
        // Each chosen modifier takes its group from its own modifierGroupId. The apply block
        // resets qty to the raw JSON value, undoing the floor of one, so a modifier sent with qty
        // 0 keeps 0.
        modifiers = ArrayList(json.getList("modifiers").map { POSModifier(it, it.getInt("modifierGroupId")).apply { qty = it.getInt("qty") } })
        // Must follow the line above, because it lists the ids of the chosen modifiers built
        // there.
        listIdModifier = ArrayList(modifiers.map { it.id })
        // Each variant is parsed with the same salesType, so variants are priced for the same
        // order method; the recursion stops at variants that have no variants.
        listVariants = ArrayList(json.getList("variants").map { POSProduct(it, salesType) })
        if (isUseSalesType) {
            val salesCode = orderMethodByCode(salesType).salesCode
            // Runs last, after listSalesType is filled. The first sales type whose code equals
            // salesCode wins: with codes A and B and salesCode B, price becomes B's price. When
            // none matches, or sales types are off, the JSON price stands.
            listSalesType.firstOrNull { it.code == salesCode }?.let { price = it.price }
        }
    }

    val useSalesType: Boolean
        get() = isUseSalesType

    /**
     * True when the product has at least one modifier group, even if that group's modifier list is
     * empty.
     */
    val hasModifier: Boolean
        get() = listModifierGroup.isNotEmpty()
}
