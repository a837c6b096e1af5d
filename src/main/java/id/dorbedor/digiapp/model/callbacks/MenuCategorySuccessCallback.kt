/*
 * Builds MenuCategory objects from a validated menu response and gives them to a callback along
 * with a default StatusResponse. An invalid response gives an empty list and a status built from
 * the description.
 */
package id.dorbedor.digiapp.model.callbacks

import eu.amirs.JSON
import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.MenuCategory
import id.dorbedor.digiapp.model.StatusResponse

class MenuCategorySuccessCallback(private val json:JSON, private val callback:(ArrayList<MenuCategory>, StatusResponse) -> Unit) : DelegateAPIValidate{

    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {

        if(isValidate) {

            val categoryArr = arrayListOf<MenuCategory>()
            // Categories come from data.menuCategory, one MenuCategory per element, in order.
            json.getKey("data").getList("menuCategory").map {

                categoryArr.add(MenuCategory(it))

            }

            callback(categoryArr, StatusResponse())

        } else {

            callback(arrayListOf(), StatusResponse(isResponse = isValidate, message = description, responseCode = description))

        }
    }

}
