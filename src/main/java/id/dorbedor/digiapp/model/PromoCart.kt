/*
 * Holds one promo or voucher entry and lets it be built from a JSON object or rebuilt from a
 * Parcel, so it can be passed between Android components. The JSON constructor reads each field by
 * key, while the Parcel path depends only on position.
 */
package id.dorbedor.digiapp.model

import android.os.Parcel
import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString

data class PromoCart(
    var paymentTypes: ArrayList<String> = arrayListOf(),
    var title: String = "",
    var promoType: String = "",
    var type: String = "",
    var minPurchase: Int = 0,
    var promoId: Int = 0,
    var amount: Int = 0,
    var voucherRefNumber: String = "",
    var voucherCode: String = "",
) : Parcelable {
    constructor(data: JSON) : this(
        paymentTypes = ArrayList(data.getList("paymentTypes").map { it.toString() }),
        title = data.getString("title"),
        promoType = data.getString("promoType"),
        type = data.getString("type"),
        minPurchase = data.getInt("minPurchase"),
        promoId = data.getInt("promoId"),
        amount = data.getInt("amount"),
        voucherRefNumber = data.getString("voucherRefNumber"),
        voucherCode = data.getString("voucherCode")
    )

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int){
        // The write order (list, three strings, three ints, two strings) must match
        // createFromParcel exactly, because Parcel reads are positional; a new field needs the
        // same slot in both.
        out.writeStringList(paymentTypes)
        out.writeString(title)
        out.writeString(promoType)
        out.writeString(type)
        out.writeInt(minPurchase)
        out.writeInt(promoId)
        out.writeInt(amount)
        out.writeString(voucherRefNumber)
        out.writeString(voucherCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoCart> = object :
            Parcelable.Creator<PromoCart> {
            // The !! assertions hold because every field is a non-null type, so writeToParcel
            // never writes a null string or list.
            override fun createFromParcel(parcel: Parcel): PromoCart = PromoCart(
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!)

            override fun newArray(size: Int): Array<PromoCart?> = arrayOfNulls(size)
        }

    }
}
