/*
 * Describes one pre-order filter period and turns a JSON entry into a Parcelable whose text is
 * already a localized label. The JSON constructor reads the raw text token, the first param
 * element and value. nameByType then maps that token to a string resource and formats the param
 * into it for the options based on days.
 */
package id.dorbedor.digiapp.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import eu.amirs.JSON

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiresto.R

data class PreOrderPeriod(
        var text:String = "",
        var param:String = "",
        var value:String = ""
) : Parcelable {

    constructor(data:JSON, context: Context) : this() {
            text = getString(data, "text")
            val listParam = getList(data, "param")
            // Only the first param element is kept, and an empty array gives an empty string.
            param = if (listParam.size > 0) listParam[0].stringValue() else ""
            value = getString(data, "value")
            // This must run after param is set, because nameByType formats item.param into the
            // days labels; for example, the token "@strings_preorder_days" with param "3" becomes
            // preorder_filter_a_day formatted with "3".
            text = nameByType(this,context)
    }

    /**
     * Any token other than the two days tokens, including an unrecognized one, gets the plain
     * "all" label.
     */
    private fun nameByType(item:PreOrderPeriod,context: Context):String {
        return when(item.text) {
            "@strings_preorder_all" -> getStringRes(
                    context,
                    R.string.preorder_filter_all
            )
            "@strings_preorder_days" -> String.format(
                    getStringRes(
                            context,
                            R.string.preorder_filter_a_day
                    ),
                    item.param
            )

            "@strings_preorder_more_days" -> String.format(
                    getStringRes(
                            context,
                            R.string.preorder_filter_else
                    ),
                    item.param
            )
            else -> getStringRes(context, R.string.preorder_filter_all)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The written text is the localized label, not the raw token, and createFromParcel uses the
     * primary constructor, so a restored object keeps that label without resolving it again.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(param)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreOrderPeriod> = object : Parcelable.Creator<PreOrderPeriod> {
            override fun createFromParcel(source: Parcel): PreOrderPeriod =
                    PreOrderPeriod(source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<PreOrderPeriod?> = arrayOfNulls(size)

        }
    }
}
