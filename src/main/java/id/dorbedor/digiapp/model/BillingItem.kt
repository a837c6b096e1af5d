package id.dorbedor.digiapp.model

import android.os.Parcelable
import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getBoolean
import id.dorbedor.baseapp.ekstensions.getDouble
import id.dorbedor.baseapp.ekstensions.getInt
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.baseapp.ekstensions.getString
import kotlinx.parcelize.Parcelize

/** One row of a billing: its type, label and value. */
@Parcelize
data class BillingItem(
    var billingType: String = "",
    var billingTitle: String = "",
    var billingValue: String = "",
    var billingDesc: String = "",
    var preOrderPeriod: Int = 0,
    var poCutOff: Int = 0
) : Parcelable
