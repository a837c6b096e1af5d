/*
 * Reads one menu page from JSON: the product and category lists plus the merchant and outlet
 * objects. Each product is priced for the order method passed in.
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

/**
 * One page of an outlet's menu: its products, categories, merchant and outlet.
 */
data class POSDataModel(
    var listProduct: ArrayList<POSProduct> = arrayListOf(),
    var listCategory: ArrayList<POSCategory> = arrayListOf(),
    var posMerchant: POSMerchant = POSMerchant(),
    var posOutlet: POSOutlet = POSOutlet()
) {
    /**
     * orderMethod is handed to every product, where it selects the sales-type price; the
     * categories, merchant and outlet do not use it.
     */
    constructor(json: JSON, orderMethod: String) : this(
        ArrayList(json.getList("product").map { POSProduct(it, orderMethod) }),
        ArrayList(json.getList("category").map { POSCategory(it) }),
        POSMerchant(json.getKey("merchant")),
        POSOutlet(json.getKey("outlet"))
    )
}
