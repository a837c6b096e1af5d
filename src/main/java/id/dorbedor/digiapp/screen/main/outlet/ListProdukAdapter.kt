/*
 * Displays POSProduct rows in a RecyclerView, drawing any item whose status is "LOADING" as a
 * progress row and every other item as a product card. The same listProduct list is handed to
 * BaseAdapter and changed in place by addAll, showLoading and hideLoading, each of which then
 * notifies the adapter. The view type chosen per item picks both the layout and the holder class.
 */
package id.dorbedor.digiapp.screen.main.outlet

import app.ui.base.BaseListAdapter
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.dorbedor.baseapp.ekstensions.hide
import id.dorbedor.baseapp.ekstensions.loadImage
import id.dorbedor.baseapp.ekstensions.show
import id.dorbedor.baseapp.ekstensions.visible
import id.dorbedor.baseapp.ui.base.BaseAdapter
import app.ui.base.BaseViewHolder
import id.dorbedor.digiapp.model.POSProduct
import id.dorbedor.digiapp.shared.supportclasses.isNumeric
import id.dorbedor.digiapp.shared.supportclasses.isValidInt
import id.dorbedor.digiapp.shared.supportclasses.randomPlaceholder
import id.dorbedor.digiapp.shared.supportclasses.stripBracketPrefix
import id.dorbedor.digiapp.shared.supportclasses.toRupiahValue
import id.dorbedor.digiresto.R

class ListProdukAdapter(
    val listProduct: ArrayList<POSProduct>,
    listener: BaseListAdapter.OnItemClickListener
) :
    BaseAdapter<POSProduct, BaseViewHolder<POSProduct>>(listProduct) {
    private var isShowLoading = false
    /**
     * View type ids shared by getItemViewTypeCustomMessage, onCreateViewHolder and
     * getItemResourceLayout; all three must agree on these values.
     */
    private val TYPE_LOADING = 0
    private val TYPE_TRANSACTION = 1


    init {
        // Both inner holders pass itemClickListener to BaseViewHolder when they are built, so it
        // is set here before any holder exists.
        itemClickListener = listener
    }

    override fun getItemViewTypeCustomMessage(data: POSProduct, position: Int): Int {
        // The placeholder that showLoading appends carries status "LOADING", and matching it here
        // gives that row the progress layout.
        return if (data.status == "LOADING") {
            TYPE_LOADING
        } else TYPE_TRANSACTION
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<POSProduct> {
        val view = inflateItemView(parent, viewType)


        // Replaces the inflated params so each row spans the full list width and wraps its content
        // in height.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        return if (viewType == TYPE_LOADING) {
            (ProgressViewHolder(view))
        } else ProductViewHolder(view)

    }

    override fun getItemResourceLayout(viewType: Int): Int {
        return if (viewType == TYPE_LOADING) {
            R.layout.item_loading
        } else {
            R.layout.item_row_product
        }
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    inner class ProgressViewHolder constructor(itemView: View) :
        BaseViewHolder<POSProduct>(itemView, itemClickListener) {
        override fun bind(data: POSProduct) {}
    }

    inner class ProductViewHolder constructor(itemView: View) :
        BaseViewHolder<POSProduct>(itemView, itemClickListener) {
        override fun bind(data: POSProduct) {
            with(itemView) {
                val context = itemView.context

                loadImage(
                    context,
                    data.img,
                    findViewById(R.id.imgItemPhoto),
                    randomPlaceholder()
                )

                findViewById<TextView>(R.id.tv_title).text = data.name.stripBracketPrefix()
                findViewById<TextView>(R.id.tv_desc_product).text = data.desc
                // With a preorderPeriod of 3, that count picks the plural form and also fills its
                // placeholder; a non-preorder item clears the text so a recycled row shows nothing
                // stale.
                findViewById<TextView>(R.id.tv_preorder).text =
                    if (data.isPreorder) {
                        String.format(
                            context.resources.getQuantityString(
                                R.plurals.beranda_preorder_value,
                                data.preorderPeriod
                            ),
                            data.preorderPeriod
                        )
                    } else {
                        ""
                    }
                // A non-numeric price is shown as it is, so a recycled row never keeps the previous
                // item's price.
                if (data.price.isNumeric()) {
                    findViewById<TextView>(R.id.lblItemPrice).text =
                        data.price.toRupiahValue()
                } else findViewById<TextView>(R.id.lblItemPrice).text = data.price

                // Hidden first so the label appears only when both prices are numeric and the
                // price is lower, e.g. price "15000" against originalPrice "20000" shows the
                // struck "20000" value.
                findViewById<TextView>(R.id.lblItemPriceStrike).hide()
                if (data.originalPrice.isNumeric()) {
                    findViewById<TextView>(R.id.lblItemPriceStrike).text =
                        data.originalPrice.toRupiahValue()
                    if (data.price.isNumeric()) {
                        findViewById<TextView>(R.id.lblItemPriceStrike)
                            .visible(data.price.toDouble() < data.originalPrice.toDouble())
                    }
                }
                // OR-ing the flag keeps the other paint flags and does no harm when repeated on
                // every rebind.
                findViewById<TextView>(R.id.lblItemPriceStrike).paintFlags =
                    findViewById<TextView>(R.id.lblItemPriceStrike).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                setOnClickListener {
                    // The position is read when the click happens, so it reflects moves made after
                    // this row was bound.
                    itemClickListener.onItemClick(itemView, absoluteAdapterPosition)
                }
                findViewById<ImageView>(R.id.imgFlagPreorder).visible(data.isPreorder)
                // A price of "0" or any variants hides both prices, since no single price applies,
                // and the sold-out label; the other branch sets it from the stock.
                if (data.price == "0" || data.listVariants.size > 0) {
                    findViewById<TextView>(R.id.lblItemPrice).hide()
                    findViewById<TextView>(R.id.lblItemPriceStrike).hide()
                    findViewById<TextView>(R.id.lblSoldOut).hide()
                } else {
                    findViewById<TextView>(R.id.lblItemPrice).show()
                    // Any stock that isValidInt rejects shows the sold-out label.
                    findViewById<TextView>(R.id.lblSoldOut).visible(!data.stock.isValidInt())
                }



            }

        }

    }

    fun addAll(data: ArrayList<POSProduct>) {
        // Appends a whole page to the shared list and rebinds every row through
        // notifyDataSetChanged.
        listProduct.addAll(data)
        this.notifyDataSetChanged()
    }

    open fun showLoading() {
        // isShowLoading ends up telling whether the last item is the loading placeholder; false
        // for an empty list
        isShowLoading = false
        // map visits every item only for its side effect, so the flag ends up holding the check
        // for the last item. A placeholder is added only when the last item is not already one,
        // which stops repeated calls from stacking placeholders at the end.
        if (listProduct.map {
                isShowLoading = it.status == "LOADING"
            }.let {
                !isShowLoading
            }
        ) {
            listProduct.add(POSProduct().apply {
                status = "LOADING"
            })
            notifyItemInserted(listProduct.size - 1)
        }
    }

    fun hideLoading() {
        // Collects the index of every placeholder and takes the first, or null for an empty list
        // or a list without one; each call removes only that single row.
        val progressIndex =
            if (listProduct.size > 0) listProduct.mapIndexedNotNull { i, item ->
                if (item.status == "LOADING") {
                    i
                } else {
                    null
                }
            }.firstOrNull() else null

        if (progressIndex != null) {
            listProduct.removeAt(progressIndex)
            // Notifying only the removed index lets the RecyclerView animate that row out instead
            // of rebinding everything.
            notifyItemRemoved(progressIndex)
        }
    }
}
