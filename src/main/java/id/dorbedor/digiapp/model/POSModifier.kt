/*
 * Reads a product's modifier groups from JSON. POSModifierGroup parses its own fields first, then
 * each of its modifiers, passing its id down so every POSModifier knows its group. POSProduct
 * later gathers these groups and flattens their modifiers.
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
import kotlinx.parcelize.Parcelize

@Parcelize
data class POSModifier(
    var id: Int = 0,
    var imageURL: String = "",
    var name: String = "",
    var code: String = "",
    var description: String = "",
    var price: String = "0",
    var discountPrice: String = "0",
    var category: String = "",
    var isFound: Boolean = false,
    var modifierGroups: ArrayList<Int> = arrayListOf(),
    var errorMessage: String = "",
    var basicWeight: String = "",
    var weightUnit: String = "",
    var discountType: String = "",
    var discountValue: String = "",
    var availableStart: String = "",
    var availableEnd: String = "",
    var sellable: Boolean = true,
    var categoryId: Int = 0,
    var hidden: Boolean = false,
    var isPromo: Boolean = false,
    var fullTitle: String = "",
    var stock: String = "",
    var weight: String = "",
    var qty: Int = 0,
    var maxQty: Int = 0,
    var modifierGroupId: Int = 0
) : Parcelable {
    /**
     * Only some fields come from JSON; discountPrice, discountType, discountValue, the
     * availability times, categoryId, hidden, isPromo, weight and the rest keep their defaults.
     * price falls back to "0" when it reads empty. sellable becomes true when it reads empty;
     * otherwise getBoolean decides. fullTitle copies name.
     */
    constructor(json: JSON, groupId: Int) : this(
        id = json.getInt("id"),
        imageURL = json.getString("imageURL"),
        name = json.getString("name"),
        code = json.getString("code"),
        description = json.getString("description"),
        price = json.getString("price").ifEmpty { "0" },
        category = json.getString("category"),
        basicWeight = json.getString("basicWeight"),
        sellable = json.getString("sellable").isEmpty() || json.getBoolean("sellable"),
        fullTitle = json.getString("name"),
        stock = json.getString("stock"),
        maxQty = json.getInt("maxQty"),
        modifierGroupId = groupId
    ) {
        // A chosen radio or check modifier counts as one unit; counters set their own qty.
        qty = json.getInt("qty").coerceAtLeast(1)
    }
}

/** A group of modifiers with its selection rules. */
@Parcelize
data class POSModifierGroup(
    var id: Int = 0,
    var name: String = "",
    var minQuantity: Int = 0,
    var maxQuantity: Int = 0,
    var allowQuantity: Int = 0,
    var allowMultiple: Int = 0,
    var listModifier: ArrayList<POSModifier> = arrayListOf()
) : Parcelable {
    /**
     * The primary constructor sets id before the body runs, so the modifiers built below already
     * see it; listModifier stays empty until that point.
     */
    constructor(json: JSON) : this(
        json.getInt("id"), json.getString("name"), json.getInt("minQuantity"), json.getInt("maxQuantity"),
        json.getInt("allowQuantity"), json.getInt("allowMultiple")
    ) {
        // Every modifier gets this group's id; for example, group 7 with two modifiers yields two
        // entries whose modifierGroupId is 7.
        listModifier = ArrayList(json.getList("modifiers").map { POSModifier(it, id) })
    }
}
