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
 * The server's quote of a cart session: priced lines, vouchers and the payment details.
 */
data class TransactionData(
    var sessionId: String = "",
    var items: ArrayList<POSProduct> = arrayListOf(),
    var nonEditableProduct: ArrayList<POSProduct> = arrayListOf(),
    var listProductIdEditable: ArrayList<String> = arrayListOf(),
    var subtotal: Double = 0.0,
    var totalPayment: Double = 0.0,
    var customerNote: String = "",
    var promosVoucher: ArrayList<PromoCart> = arrayListOf(),
    var paymentDetails: ArrayList<PaymentDetail> = arrayListOf()
) {
    /**
     * sessionId is not in the JSON; the caller passes the session this quote belongs to.
     * listProductIdEditable holds the ids of items in the same order as items.
     */
    constructor(json: JSON, sessionId: String) : this(
        sessionId = sessionId,
        // The quote lists the lines in the order they were sent, which is the stored cart's order,
        // so each line keeps its cart slot for editing.
        items = ArrayList(json.getList("items").mapIndexed { index, it -> POSProduct(it, json.getString("salesType")).apply { indexCart = index } }),
        nonEditableProduct = ArrayList(json.getList("nonEditableItems").map { POSProduct(it, json.getString("salesType")) }),
        listProductIdEditable = ArrayList(json.getList("items").map { it.getString("id") }),
        subtotal = json.getDouble("subtotal"),
        totalPayment = json.getDouble("totalPayment"),
        customerNote = json.getString("customerNote"),
        promosVoucher = ArrayList(json.getList("promos").map { PromoCart(it) }),
        paymentDetails = ArrayList(json.getList("paymentDetails").map {
            // priceToShow is left empty here; only listTransactionData fills it.
            PaymentDetail(it.getString("type"), it.getString("title"), it.getDouble("amount"), it.getBoolean("isTotal"))
        })
    )

    /** A voucher is valid when the quote applied it. */
    fun validateVoucher(code: String): Boolean = promosVoucher.any { it.voucherCode.equals(code, ignoreCase = true) }

    fun listTransactionData(context: Context): ArrayList<PaymentDetail> = ArrayList(paymentDetails.map {
        // Each row is copied, so the stored paymentDetails keep an empty priceToShow and only the
        // returned list carries the formatted text.
        it.copy().apply {
            // The amount is rounded to a whole number before formatting, so 2499.5 becomes 2500. A
            // negative amount gets a "- " prefix.
            priceToShow = (if (amount < 0) "- " else "") + getShownNominalNoneConvert(Math.round(amount).toString())
        }
    })
}

/** One row of the payment summary; the total row closes it. */
data class PaymentDetail(
    var type: String = "",
    var title: String = "",
    var amount: Double = 0.0,
    var isTotal: Boolean = false,
    var priceToShow: String = ""
)
