/*
 * Turns a validated response whose "data" is itself a list into StaticBanner objects passed with a
 * default StatusResponse; rejection gives an empty list.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.StaticBanner
import id.dorbedor.digiapp.model.StatusResponse

class StaticBannerValidated(private val json: eu.amirs.JSON, private val onResult: (ArrayList<StaticBanner>, StatusResponse) -> Unit) : DelegateAPIValidate {

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate) {
            val listStaticBanner: ArrayList<StaticBanner> = arrayListOf()
            // Unlike the address callbacks, the list sits directly under "data" with no nested
            // key; each element becomes one StaticBanner.
            json.getList("data").map { listStaticBanner.add(StaticBanner(it)) }
            onResult(listStaticBanner, StatusResponse())
        } else onResult(arrayListOf(), StatusResponse(isValidate, description, description))
    }

}
