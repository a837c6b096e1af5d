/*
 * Turns a validated API reply into the promo banners handed to the callback. A rejected reply
 * still reaches the callback, with an empty list and a status built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSBannerPromo
import id.dorbedor.digiapp.model.StatusResponse

class HotPromoSuccess (
    private val response: eu.amirs.JSON,
    private val callback : (banners: ArrayList<POSBannerPromo>, statusResponse : StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate){
            val listPOSBanner : ArrayList<POSBannerPromo> = arrayListOf()

            // Each element of the "data" list becomes one POSBannerPromo, in the order the list
            // yields them.
            response.getList("data").forEach{
                listPOSBanner.add(POSBannerPromo(it))
            }


            callback(
                listPOSBanner,
                StatusResponse()
            )
        }else{
            // isValidate is always false here, and the description fills both remaining status
            // arguments.
            callback(
                ArrayList(),
                StatusResponse(isValidate, description, description)
            )
        }
    }
}
