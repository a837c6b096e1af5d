/*
 * Reads one page of credit mutations from JSON. AccountHistory maps each entry of the details list
 * into an AccountHistoryDetails and keeps the total page count beside them.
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
 * One page of credit mutations.
 */
data class AccountHistory(
    var listDetails: ArrayList<AccountHistoryDetails> = arrayListOf(),
    var totalPage: Int = 0
) {
    /**
     * The mapped details are copied into an ArrayList in their JSON order.
     */
    constructor(json: JSON) : this(
        ArrayList(json.getList("details").map { AccountHistoryDetails(it) }), json.getInt("totalPage")
    )
}

data class AccountHistoryDetails(
    var status: String = "",
    var transferTypeDescription: String = "",
    var transactionDate: String = "",
    var amount: String = ""
) {
    /**
     * Every field, amount included, is kept as the raw string read, with no formatting.
     */
    constructor(json: JSON) : this(
        json.getString("status"), json.getString("transferTypeDescription"),
        json.getString("transactionDate"), json.getString("amount")
    )
}
