/*
 * Custom view that shows one pending-billing line and lets the user copy its value. The
 * constructor inflates item_billing_pending into itself and wires the copy button. setBilling then
 * stores the item and picks which labels show based on billingType. The click handler reads the
 * stored item, so a copy always uses the item set last, or a default-constructed BillingItem
 * before any setBilling call. Amount types and account or VA numbers show the amount label and
 * copy button; any other type shows only a plain value label.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import id.dorbedor.baseapp.ekstensions.copyToClipboard
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.showView
import id.dorbedor.baseapp.ekstensions.toastShort
import id.dorbedor.digiapp.model.BillingItem
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.setColorAmount
import id.dorbedor.digiresto.R
import kotlinx.android.synthetic.main.item_billing_pending.view.*

class ItemBillingPending(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    // Set once in init and used as the inflater's context.
    private lateinit var mContext: Context
    // Starts as a default BillingItem and is replaced by setBilling; copyBillingValue reads it on
    // each click.
    private var billingItem: BillingItem = BillingItem()
    // The root returned by inflate with attachToRoot true, which is this view itself; the
    // synthetic child views are reached through it.
    private lateinit var viewContent: View

    // Runs during construction, so the child views exist before any setBilling call.
    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        mContext = context
        viewContent = LayoutInflater.from(mContext).inflate(R.layout.item_billing_pending, this, true)

        // The listener reads billingItem at click time, not when it is wired.
        viewContent.btnCopyBillingPendingValue.setOnClickListener {
            copyBillingValue(context)
        }
    }

    fun setBilling(billingItem: BillingItem) {
        this.billingItem = billingItem

        // There are three cases: amount types, account-number types, and any other type shown as
        // plain text.
        when (billingItem.billingType) {
            "formattedAmount", "formattedUniqueAmount" -> {
                viewContent.lblBillingPendingTitle.text = billingItem.billingTitle
                // Only the unique amount passes through setColorAmount; a plain formatted amount
                // is shown as is.
                viewContent.lblBillingPendingAmount.text = if (billingItem.billingType == "formattedUniqueAmount") {
                    this.context.setColorAmount(billingItem.billingValue)
                } else {
                    billingItem.billingValue
                }

                hideView(viewContent.lblBillingPendingValue)
                showView(viewContent.lblBillingPendingAmount)
                showView(viewContent.btnCopyBillingPendingValue)
                viewContent.lblBillingPendingAmount.setTextColor(ContextCompat.getColor(context, R.color.colorLabelPrimary))
            }
            "bankAccNo", "vaNumber" -> {
                viewContent.lblBillingPendingTitle.text = billingItem.billingTitle
                viewContent.lblBillingPendingAmount.text = billingItem.billingValue

                hideView(viewContent.lblBillingPendingValue)
                showView(viewContent.lblBillingPendingAmount)
                showView(viewContent.btnCopyBillingPendingValue)
                // Account and VA numbers are drawn in colorPrimary rather than colorLabelPrimary.
                viewContent.lblBillingPendingAmount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
            else -> {
                viewContent.lblBillingPendingTitle.text = billingItem.billingTitle
                viewContent.lblBillingPendingValue.text = billingItem.billingValue
                showView(viewContent.lblBillingPendingValue)
                hideView(viewContent.lblBillingPendingAmount)
                hideView(viewContent.btnCopyBillingPendingValue)
                // Resets the hidden amount label's color so that a view reused after an
                // account-number item does not keep colorPrimary.
                viewContent.lblBillingPendingAmount.setTextColor(ContextCompat.getColor(context, R.color.colorLabelPrimary))
            }
        }
    }

    private fun copyBillingValue(context: Context) {
        // This when has no else branch, so types without a copy button copy nothing and show no
        // toast.
        when (billingItem.billingType) {
            "formattedAmount", "formattedUniqueAmount" -> {
                // copy the plain number without currency code, spaces and separators
                context.copyToClipboard(billingItem.billingValue.replace(context.getStringRes(R.string.credit_currency_code), "").replace(" ", "").replace(".", ""))
                // After the currency code is stripped, a value like "<code> 1.250.000" is copied
                // as 1250000; only spaces and dots are removed.
                context.toastShort(String.format(context.getStringRes(R.string.billing_success_copy), billingItem.billingTitle))
            }
            "bankAccNo", "vaNumber" -> {
                // Account and VA numbers are copied unchanged.
                context.copyToClipboard(billingItem.billingValue)
                context.toastShort(String.format(context.getStringRes(R.string.billing_success_copy), billingItem.billingTitle))
            }
        }
    }
}
