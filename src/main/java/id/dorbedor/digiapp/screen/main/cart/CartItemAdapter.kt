/*
 * Lines live in data, the caller's list, and a side list marks some of them as non-editable;
 * membership there greys the row and hides minus, plus and edit. getListProduct and getTotalQty
 * count only editable lines, while getAllItems counts all of them. Quantity changes mutate the
 * product objects in place and redraw one row. A decrease at qty one becomes a delete request to
 * the listener.
 */
package id.dorbedor.digiapp.screen.main.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.shared.supportclasses.formatRupiah
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiresto.R

/**
 * The cart's lines: quantity, modifiers, note and price, with edit and delete. Lines the outlet
 * can no longer serve are listed first, greyed, without controls.
 */
class CartItemAdapter(val data: ArrayList<POSProduct>, private val listener: Listener) :
    RecyclerView.Adapter<CartItemAdapter.ViewHolder>() {

    interface Listener {
        fun onIncrease(position: Int)
        fun onDecrease(position: Int)
        fun onEdit(product: POSProduct, position: Int)
        fun onDelete(product: POSProduct)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Tested with contains, so membership follows POSProduct's equals, as does the lookup in
     * removeProduct.
     */
    private val nonEditable = arrayListOf<POSProduct>()

    /** The lines that can be ordered. */
    fun getListProduct(): ArrayList<POSProduct> = ArrayList(data.filter { it !in nonEditable })

    fun getAllItems(): ArrayList<POSProduct> = ArrayList(data)

    /**
     * Example: editable lines of qty 2 and 1 next to a non-editable qty 4 give 3.
     */
    fun getTotalQty() = getListProduct().sumOf { it.qty }

    fun clear() {
        data.clear()
        nonEditable.clear()
        notifyDataSetChanged()
    }

    fun addItem(product: POSProduct) {
        data.add(product)
        notifyItemInserted(data.size - 1)
    }

    /**
     * Marked before insertion, so the row's first bind already shows it greyed.
     */
    fun addNonEditable(product: POSProduct) {
        nonEditable.add(product)
        addItem(product)
    }

    fun removeProduct(product: POSProduct) {
        val index = data.indexOf(product)
        // A product that is not found is ignored.
        if (index < 0) return
        data.removeAt(index)
        nonEditable.remove(product)
        notifyItemRemoved(index)
    }

    fun increaseQty(position: Int) {
        // No upper limit is applied here.
        data[position].qty++
        notifyItemChanged(position)
    }

    /** Below one, the line is offered for deletion instead. */
    fun decreaseQty(position: Int) {
        // Example: qty 3 becomes 2, but at qty 1 the listener's onDelete is called and the
        // quantity stays at 1.
        if (data[position].qty <= 1) return listener.onDelete(data[position])
        data[position].qty--
        notifyItemChanged(position)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        val product = data[position]
        val editable = product !in nonEditable
        view.alpha = if (editable) 1f else 0.5f
        view.findViewById<TextView>(R.id.lblCartItemName).text = stripBracketPrefix(product.name)
        view.findViewById<TextView>(R.id.lblCartItemModifier).text = product.modifiers.joinToString { "${it.qty}x ${it.name}" }
        view.findViewById<TextView>(R.id.lblCartItemModifier).setVisible(product.modifiers.isNotEmpty())
        view.findViewById<TextView>(R.id.lblCartItemNote).text = product.note
        view.findViewById<TextView>(R.id.lblCartItemNote).setVisible(product.note.isNotEmpty())
        // A positive subtotal wins; otherwise the unit price string is shown, so a subtotal of 0
        // shows the price.
        view.findViewById<TextView>(R.id.lblCartItemPrice).text =
            formatRupiah(if (product.subtotal > 0) product.subtotal.toString() else product.price)
        view.findViewById<TextView>(R.id.lblCartItemQty).text = product.qty.toString()
        listOf(R.id.btnCartItemMinus, R.id.btnCartItemPlus, R.id.btnCartItemEdit).forEach { view.findViewById<View>(it).setVisible(editable) }
        // adapterPosition is read at tap time, so rows shifted by later inserts or removals report
        // their current index.
        view.findViewById<View>(R.id.btnCartItemMinus).setOnClickListener { listener.onDecrease(holder.adapterPosition) }
        view.findViewById<View>(R.id.btnCartItemPlus).setOnClickListener { listener.onIncrease(holder.adapterPosition) }
        view.findViewById<View>(R.id.btnCartItemEdit).setOnClickListener { listener.onEdit(product, holder.adapterPosition) }
        // Delete stays visible on non-editable rows and passes the product itself, not a position.
        view.findViewById<View>(R.id.btnCartItemDelete).setOnClickListener { listener.onDelete(product) }
    }
}
