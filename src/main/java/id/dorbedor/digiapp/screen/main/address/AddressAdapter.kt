/*
 * Binds a fixed list of place predictions to rows showing primary and secondary text. A row tap
 * hands the listener the prediction plus its full text as a plain String, for the caller to use as
 * the address.
 */
package id.dorbedor.digiapp.screen.main.address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.model.AutocompletePrediction
import id.dorbedor.digiresto.R

/**
 * The places found for a typed address; picking one reports it with its full text.
 */
class AddressAdapter(
    private val data: List<AutocompletePrediction>,
    private val listener: OnPredictionSelectedListener
) : RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    interface OnPredictionSelectedListener {
        fun onPredictionSelected(item: AutocompletePrediction, address: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_address_prediction, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // A null style means the matched parts of the text come back without styling.
        holder.itemView.findViewById<TextView>(R.id.lblPlaceName).text = item.getPrimaryText(null)
        holder.itemView.findViewById<TextView>(R.id.lblPlaceAddress).text = item.getSecondaryText(null)
        holder.itemView.setOnClickListener { listener.onPredictionSelected(item, item.getFullText(null).toString()) }
    }
}
