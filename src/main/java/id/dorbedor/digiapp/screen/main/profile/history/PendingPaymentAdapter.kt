/*
 * Shows pending payments in a list and picks one of three row layouts per transaction based on
 * which billing fields are filled: top-up when a fee is present, virtual account when only a VA
 * number is present, and bank transfer otherwise. The type constants tie the type selector, the
 * layout lookup and the holder factory together, so each type gets its matching layout and view
 * holder. Each holder fills its row from the transaction's billing detail and toggles a hidden
 * action card from its more button. Detail or cancel taps go to PendingPaymentListener.
 * deleteTransaction removes rows from the same list that the holders read when padding the last
 * row.
 */
package id.dorbedor.digiapp.screen.main.profile.history

import app.ui.base.BaseListAdapter
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseListAdapter.OnItemClickListener
import app.ui.base.BaseViewHolder
import id.dorbedor.baseapp.ekstensions.dpToPx
import id.dorbedor.baseapp.ekstensions.hideView
import id.dorbedor.baseapp.ekstensions.isVisible
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.BillingItem
import id.dorbedor.digiapp.model.POSTransaction
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.ItemBillingPending
import id.dorbedor.digiresto.R

import java.util.ArrayList

class PendingPaymentAdapter(
    var listTransaction: ArrayList<POSTransaction>,
    private val listenerPending: PendingPaymentListener,
    listener: OnItemClickListener
) :
    BaseAdapter<POSTransaction, BaseViewHolder<POSTransaction>>(listTransaction) {
    /**
     * View type codes. The type selector, the layout lookup and the holder factory each map these
     * values on their own, so all three must agree on them.
     */
    private val TYPE_VA = 0
    private val TYPE_BANK_TRANSFER = 1
    private val TYPE_TOPUP_VA = 2

    /**
     * Stores the click listener on the base adapter before any holder exists, because each holder
     * passes itemClickListener to BaseViewHolder when it is constructed.
     */
    init {
        itemClickListener = listener
    }

    /**
     * Any view type other than top-up or VA, including 1, falls to the bank-transfer layout, which
     * matches the else branch of onCreateViewHolder.
     */
    override fun getItemResourceLayout(viewType: Int) = when (viewType) {
        TYPE_TOPUP_VA -> R.layout.item_pending_topup
        TYPE_VA -> R.layout.item_pending_va
        else -> R.layout.item_pending_bank_transfer
    }

    /**
     * Counts from listTransaction, the list deleteTransaction mutates, so the count drops as soon
     * as a row is removed.
     */
    override fun getItemCount() = listTransaction.size

    /**
     * Removes only the first transaction whose receipt code matches, and does nothing when none
     * matches. notifyDataSetChanged rebinds every row, which also moves the extra bottom padding
     * to whichever row is now last: deleting the last of 4 rows makes index 2 the padded one.
     */
    fun deleteTransaction(receiptCode: String) {
        val itemIndex = listTransaction.indexOfFirst { it.receiptCode == receiptCode }
        if (itemIndex > -1) {
            listTransaction.removeAt(itemIndex)
            notifyDataSetChanged()
        }
    }

    /**
     * Fee is checked before VA number, so a transaction with both, such as a non-empty fee plus a
     * VA number, shows as a top-up. Only when both are empty does it become a bank transfer.
     */
    override fun getItemViewTypeCustomMessage(data: POSTransaction, position: Int): Int {
        return when {
            data.billingDetail.fee.isNotEmpty() -> TYPE_TOPUP_VA
            data.billingDetail.vaNumber.isNotEmpty() -> TYPE_VA
            else -> TYPE_BANK_TRANSFER
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<POSTransaction> {
        // Inflates the layout for this view type, then sets full width and content height so each
        // row stretches across the list.
        val itemView = inflateItemView(parent, viewType)
        itemView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        return when (viewType) {
            TYPE_TOPUP_VA -> TopUpViewHolder(
                itemView,
            )
            TYPE_VA -> VAViewHolder(
                itemView,
            )
            else -> BankTransferViewHolder(
                itemView,
            )
        }
    }

    /**
     * Row for a top-up that carries a fee. Its title is the fixed top-up string rather than an
     * outlet name.
     */
    inner class TopUpViewHolder(itemView: View) :
        BaseViewHolder<POSTransaction>(itemView, itemClickListener) {
        override fun bind(data: POSTransaction) {
            itemView.findViewById<TextView>(R.id.lblPendingTopUpDate).text = data.deviceTimestamp
            itemView.findViewById<TextView>(R.id.lblPendingTopUpTitle).text =
                itemView.context.getStringRes(R.string.bank_transfer_topup)
            // The expiry line fills the format resource with expiresAt as its argument.
            itemView.findViewById<TextView>(R.id.lblPendingTopUpExpired).text = String.format(
                itemView.context.getStringRes(R.string.history_pending_expired),
                data.billingDetail.expiresAt
            )
            // Only the row at the final position gets 75 dp of bottom space. Every other row is
            // set back to 0, since a recycled holder may still carry padding from an earlier
            // position. With 3 items, only position 2 is padded.
            itemView.findViewById<ConstraintLayout>(R.id.constPendingTopUp)
                .setPadding(
                    0,
                    0,
                    0,
                    if (adapterPosition == listTransaction.size - 1) 75.dpToPx() else 0
                )

            // Each tap flips the action card between shown and hidden, based on its current
            // visibility.
            itemView.findViewById<ImageButton>(R.id.btnPendingTopUpMore).setOnClickListener { view ->
                val detailView = itemView.findViewById<CardView>(R.id.constPendingTopUpAction)
                val isVisible = detailView.isVisible()
                detailView.setVisible(!isVisible)
            }

            // Passes the transaction captured at this bind to the cancel callback, then closes the
            // card. Listeners are set again on each bind, so a recycled holder reports the item it
            // currently shows.
            itemView.findViewById<TextView>(R.id.lblPendingActionTopUpCancel).setOnClickListener { view ->
                listenerPending.onClickCancel(data)
                itemView.findViewById<CardView>(R.id.constPendingTopUpAction).hideView()
            }

            // Tapping the row body closes an open action card without calling the listener.
            itemView.findViewById<ConstraintLayout>(R.id.constPendingTopUp).setOnClickListener { view ->
                itemView.findViewById<CardView>(R.id.constPendingTopUpAction).hideView()
            }

            // Each billing row gets a key, a localized label and a value. This variant shows bank,
            // provider, VA number, amount, fee and final amount.
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpBankName)
                .setBilling(BillingItem("bankName", itemView.context.getStringRes(R.string.billing_bank_name), data.billingDetail.title))
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpServiceProvider)
                .setBilling(BillingItem("serviceProvider", itemView.context.getStringRes(R.string.billing_service_provider), data.billingDetail.serviceProvider))
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpVaNumber)
                .setBilling(BillingItem("vaNumber", itemView.context.getStringRes(R.string.billing_va), data.billingDetail.vaNumber))
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpAmount)
                .setBilling(BillingItem("amount", itemView.context.getStringRes(R.string.billing_nominal), data.billingDetail.amount))
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpFee)
                .setBilling(BillingItem("fee", itemView.context.getStringRes(R.string.billing_fee), data.billingDetail.fee))
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpFinalAmount)
                .setBilling(BillingItem("formattedAmount", itemView.context.getStringRes(R.string.billing_amount), data.billingDetail.finalAmount))
            // Runs after the provider row is filled and hides it when the provider string is
            // empty.
            itemView.findViewById<ItemBillingPending>(R.id.pendingTopUpServiceProvider)
                .setVisible(data.billingDetail.serviceProvider.isNotEmpty())
        }

    }

    /**
     * Row for a virtual-account payment, titled with the outlet name. Unlike the top-up row, it
     * offers a detail action as well as cancel.
     */
    inner class VAViewHolder(itemView: View) :
        BaseViewHolder<POSTransaction>(itemView, itemClickListener) {
        override fun bind(data: POSTransaction) {
            itemView.findViewById<TextView>(R.id.lblPendingVADate).text = data.deviceTimestamp
            itemView.findViewById<TextView>(R.id.lblPendingVATitle).text = data.outlet.detail.name
            itemView.findViewById<TextView>(R.id.lblPendingVAExpired).text = String.format(
                itemView.context.getStringRes(R.string.history_pending_expired),
                data.billingDetail.expiresAt
            )
            itemView.findViewById<ConstraintLayout>(R.id.constPendingVA)
                .setPadding(
                    0,
                    0,
                    0,
                    if (adapterPosition == listTransaction.size - 1) 75.dpToPx() else 0
                )

            itemView.findViewById<ImageButton>(R.id.btnPendingVAMore).setOnClickListener { view ->
                val detailView = itemView.findViewById<CardView>(R.id.constPendingVAAction)
                val isVisible = detailView.isVisible()
                detailView.setVisible(!isVisible)
            }

            // The detail action hands the bound transaction to the listener and then closes the
            // card, just as cancel does.
            itemView.findViewById<TextView>(R.id.lblPendingActionVADetail).setOnClickListener { _ ->
                listenerPending.onClickDetail(data)
                itemView.findViewById<CardView>(R.id.constPendingVAAction).hideView()
            }

            itemView.findViewById<TextView>(R.id.lblPendingActionVACancel).setOnClickListener { _ ->
                listenerPending.onClickCancel(data)
                itemView.findViewById<CardView>(R.id.constPendingVAAction).hideView()
            }

            // As in the other rows, tapping the body only dismisses the action card.
            itemView.findViewById<ConstraintLayout>(R.id.constPendingVA).setOnClickListener { _ ->
                itemView.findViewById<CardView>(R.id.constPendingVAAction).hideView()
            }

            // The VA row shows bank title, VA number and amount. The amount goes under the
            // formattedAmount key with the total-amount label.
            itemView.findViewById<ItemBillingPending>(R.id.pendingVABankName)
                .setBilling(BillingItem("bankName", itemView.context.getStringRes(R.string.billing_bank_name), data.billingDetail.title))
            itemView.findViewById<ItemBillingPending>(R.id.pendingVANumber)
                .setBilling(BillingItem("vaNumber", itemView.context.getStringRes(R.string.billing_va), data.billingDetail.vaNumber))
            itemView.findViewById<ItemBillingPending>(R.id.pendingVAAmount)
                .setBilling(BillingItem("formattedAmount", itemView.context.getStringRes(R.string.billing_amount), data.billingDetail.amount))
        }

    }

    /**
     * Fallback row for transactions with neither a fee nor a VA number. paymentType decides
     * between the top-up title and the outlet name.
     */
    inner class BankTransferViewHolder(itemView: View) :
        BaseViewHolder<POSTransaction>(itemView, itemClickListener) {
        override fun bind(data: POSTransaction) {
            itemView.findViewById<TextView>(R.id.lblPendingBTDate).text = data.deviceTimestamp
            // Any non-empty paymentType marks this as a top-up transfer and yields the top-up
            // title. An empty one falls back to the outlet name.
            itemView.findViewById<TextView>(R.id.lblPendingBTTitle).text =
                if (data.paymentType.isNotEmpty()) itemView.context.getStringRes(R.string.bank_transfer_topup) else data.outlet.detail.name
            itemView.findViewById<TextView>(R.id.lblPendingBTExpired).text = String.format(
                itemView.context.getStringRes(R.string.history_pending_expired),
                data.billingDetail.expiresAt
            )
            // Same last-row padding rule as the other holders, reset to 0 for every other
            // position.
            itemView.findViewById<ConstraintLayout>(R.id.constPendingBT)
                .setPadding(
                    0,
                    0,
                    0,
                    if (adapterPosition == listTransaction.size - 1) 75.dpToPx() else 0
                )

            itemView.findViewById<ImageButton>(R.id.btnPendingBTMore).setOnClickListener { view ->
                val detailView = itemView.findViewById<CardView>(R.id.constPendingBTAction)
                val isVisible = detailView.isVisible()
                detailView.setVisible(!isVisible)
            }

            itemView.findViewById<TextView>(R.id.lblPendingActionBTDetail).setOnClickListener { _ ->
                listenerPending.onClickDetail(data)
                itemView.findViewById<CardView>(R.id.constPendingBTAction).hideView()
            }

            itemView.findViewById<TextView>(R.id.lblPendingActionBTCancel).setOnClickListener { _ ->
                listenerPending.onClickCancel(data)
                itemView.findViewById<CardView>(R.id.constPendingBTAction).hideView()
            }

            itemView.findViewById<ConstraintLayout>(R.id.constPendingBT).setOnClickListener { _ ->
                itemView.findViewById<CardView>(R.id.constPendingBTAction).hideView()
            }

            // The detail action and its divider appear only when paymentType is empty, so top-up
            // transfers offer cancel alone.
            itemView.findViewById<TextView>(R.id.lblPendingActionBTDetail)
                .setVisible(data.paymentType.isEmpty())
            itemView.findViewById<View>(R.id.viewDividerActionBT)
                .setVisible(data.paymentType.isEmpty())

            // The transaction date row is filled here, but it is hidden again at the end of every
            // bind.
            itemView.findViewById<ItemBillingPending>(R.id.pendingTransactionDate)
                .setBilling(BillingItem("formattedTransactionDate", itemView.context.getStringRes(R.string.billing_transaction_date), data.billingDetail.formattedTransactionDate))
            itemView.findViewById<ItemBillingPending>(R.id.pendingBankAccNo)
                .setBilling(BillingItem("bankAccNo", itemView.context.getStringRes(R.string.billing_rekening_number), data.billingDetail.bankAccNo))
            itemView.findViewById<ItemBillingPending>(R.id.pendingBankAccName)
                .setBilling(BillingItem("bankAccName", itemView.context.getStringRes(R.string.billing_bank_account_name), data.billingDetail.bankAccName))
            itemView.findViewById<ItemBillingPending>(R.id.pendingBankName)
                .setBilling(BillingItem("bankName", itemView.context.getStringRes(R.string.billing_bank_name), data.billingDetail.bankName))
            // The unique amount is shown preformatted, under the same total-amount label the VA
            // row uses.
            itemView.findViewById<ItemBillingPending>(R.id.pendingUniqueAmount)
                .setBilling(BillingItem("formattedUniqueAmount", itemView.context.getStringRes(R.string.billing_amount), data.billingDetail.formattedUniqueAmount))
            itemView.findViewById<ItemBillingPending>(R.id.pendingTransactionDate)
                .hideView()
        }

    }

    /**
     * Callbacks for the hosting screen. Both receive the transaction bound to the tapped row, and
     * the adapter closes that row's action card after either call.
     */
    interface PendingPaymentListener {
        fun onClickDetail(item: POSTransaction)
        fun onClickCancel(item: POSTransaction)
    }
}
