/*
 * Turns a validated API reply into the favorites list handed to the callback. A rejected reply
 * still reaches the callback, with an empty list and a status built from the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.POSFavorite
import id.dorbedor.digiapp.model.StatusResponse

class ListFavoriteSuccess (
    private val response: eu.amirs.JSON,
    private val callback : (favorites: ArrayList<POSFavorite>, statusResponse : StatusResponse) -> Unit
) : DelegateAPIValidate {
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        if (isValidate){
            val listFavorite : ArrayList<POSFavorite> = arrayListOf()

            // Each element of the "data" list becomes one POSFavorite, in the order the list
            // yields them.
            response.getList("data").forEach{
               listFavorite.add(POSFavorite(it))
            }


            callback(
                listFavorite,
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
