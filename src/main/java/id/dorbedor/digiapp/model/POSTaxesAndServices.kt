/*
 * Holds one tax or service charge rule read from a JSON object and passes it between Android
 * components as a Parcelable. The JSON constructor fills every field through the shared getString,
 * getInt and getList helpers, while the primary constructor supplies defaults and is used for
 * parcel restoration. writeToParcel and CREATOR must agree on field order, because a Parcel
 * carries no field names.
 */
package id.dorbedor.digiapp.model

import android.os.Parcel
import android.os.Parcelable

import eu.amirs.JSON

import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString

class POSTaxesAndServices(
        var id: String = "",
        var code: String = "",
        var name: String = "",
        var title: String = "",
        var type: String = "",
        var percentage: Int = 0,
        var amount: Int = 0,
        var salesTypes: ArrayList<String> = ArrayList(),
        var paymentTypes: ArrayList<String>? = null
) : Parcelable {

    /**
     * Builds fresh lists from the salesTypes and paymentTypes arrays, converting each element with
     * stringValue before assigning them.
     */
    constructor(data: JSON) : this() {
        id = getString(data, "id")
        code = getString(data, "code")
        name = getString(data, "name")
        title = getString(data, "title")
        type = getString(data, "type")
        percentage = getInt(data, "percentage")
        amount = getInt(data, "amount")
        val listSalesTypes = ArrayList<String>()
        getList(data, "salesTypes").forEach { listSalesTypes.add(it.stringValue()) }
        salesTypes = listSalesTypes
        val listPaymentTypes = ArrayList<String>()
        getList(data, "paymentTypes").forEach { listPaymentTypes.add(it.stringValue()) }
        // an empty list of payment types is kept as null
        paymentTypes = if (listPaymentTypes.size == 0) null else listPaymentTypes
    }

    override fun describeContents(): Int = 0

    /**
     * The nine writes follow the same order as the reads in CREATOR; inserting or reordering a
     * field on one side only would shift every later field when restoring.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(title)
        dest.writeString(type)
        dest.writeInt(percentage)
        dest.writeInt(amount)
        dest.writeStringList(salesTypes)
        // A null list is written as a length of -1, which createStringArrayList turns back into
        // null, so an empty payment type list that was stored as null is still null after
        // restoring.
        dest.writeStringList(paymentTypes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<POSTaxesAndServices> =
            object : Parcelable.Creator<POSTaxesAndServices> {
                override fun createFromParcel(source: Parcel): POSTaxesAndServices =
                    POSTaxesAndServices(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        source.readInt(),
                        source.createStringArrayList()!!,
                        source.createStringArrayList())

                override fun newArray(size: Int): Array<POSTaxesAndServices?> = arrayOfNulls(size)
            }
    }
}
