/*
 * Pairs a receipt code with a flag that tells whether it concerns a billing.
 */
package id.dorbedor.digiapp.model

data class PaymentNotif(
    var receiptCode: String = "",
    var isBilling: Boolean = false
)
