/*
 * Passes an API failure to the menu-category callback with an empty list and the given status.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.StatusResponse

class MenuCategoryFailedCallback (private val callback:(ArrayList<MenuCategory>, StatusResponse) -> Unit) : DelegateAPIFailed {

    override fun onFailed(isNeedToShow: Boolean, statusResponse: StatusResponse) {

        // No call happens when isNeedToShow is false.
        if(isNeedToShow) {

            callback(arrayListOf(), statusResponse)
        }

    }

}
