/*
 * Holds the payment instructions for a transaction or top-up. The JSON-only constructor keeps
 * every value as it was read. The constructor that also takes a Context runs that one first and
 * then rewrites the four amount fields for display. expires reads expiresAt back.
 */
package id.dorbedor.digiapp.model

import android.content.Context
import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.shared.supportclasses.getShownNominalNoneConvert
import kotlinx.parcelize.Parcelize

/**
 * How to pay a transaction or top-up: a virtual account or a bank transfer, with its amounts.
 * The Context-taking constructor formats the amounts for display.
 */
@Parcelize
data class Billing(
    var receiptCode: String = "",
    var title: String = "",
    var serviceProvider: String = "",
    var vaNumber: String = "",
    var amount: String = "",
    var fee: String = "",
    var finalAmount: String = "",
    var expiresAt: String = "",
    var formattedTransactionDate: String = "",
    var formattedUniqueAmount: String = "",
    var bankAccNo: String = "",
    var bankAccName: String = "",
    var bankName: String = ""
) : Parcelable {
    constructor(json: JSON) : this(
        json.getString("receiptCode"), json.getString("title"), json.getString("serviceProvider"),
        json.getString("vaNumber"), json.getString("amount"), json.getString("fee"), json.getString("finalAmount"),
        json.getString("expiresAt"), json.getString("formattedTransactionDate"), json.getString("formattedUniqueAmount"),
        json.getString("bankAccNo"), json.getString("bankAccName"), json.getString("bankName")
    )

    /**
     * Runs after the JSON constructor, so the fields it rewrites already hold their raw strings.
     */
    constructor(json: JSON, context: Context) : this(json) {
        // Each amount passes through getShownNominalNoneConvert only when it is non-empty, so an
        // empty amount stays empty and is not formatted.
        if (amount.isNotEmpty()) amount = getShownNominalNoneConvert(amount)
        if (fee.isNotEmpty()) fee = getShownNominalNoneConvert(fee)
        if (finalAmount.isNotEmpty()) finalAmount = getShownNominalNoneConvert(finalAmount)
        // fee, finalAmount and formattedUniqueAmount follow the same rule; the other nine fields
        // keep their raw text.
        if (formattedUniqueAmount.isNotEmpty()) formattedUniqueAmount = getShownNominalNoneConvert(formattedUniqueAmount)
    }

    val expires: String
        get() = expiresAt
}
