/*
 * Parses a validated pre-order response into PreOrderPeriod objects and sales-type strings, then
 * hands both lists and a status to the caller's lambda in one call. Both lists come from the
 * node's data key. On a failed validation the lambda gets two empty lists and a status built from
 * the description.
 */
package id.dorbedor.digiapp.model.callbacks

import id.dorbedor.baseapp.ekstensions.getKey
import id.dorbedor.baseapp.ekstensions.getList
import id.dorbedor.digiapp.model.PreOrderPeriod
import id.dorbedor.digiapp.model.StatusResponse

class PreOrderPeriodValidateCallback(private val node:eu.amirs.JSON, private val callback:(ArrayList<PreOrderPeriod>,ArrayList<String>,StatusResponse)->Unit, private val api:BackendApi):
    DelegateAPIValidate{
    override fun onValidate(isValidate: Boolean, description: String, responseCode: String) {
        when(isValidate){
            true->{
                // Each element of data.preorderPeriod becomes a PreOrderPeriod built with the API
                // context, kept in response order.
                val preOrderPeriodList = arrayListOf<PreOrderPeriod>()
                // Inside this forEach, node names the list element and shadows the constructor's
                // node.
                getList(getKey(node, "data"), "preorderPeriod")
                    .forEach {node ->
                        preOrderPeriodList.add(PreOrderPeriod(node,api.context))
                    }
                // Sales types come from data.salesType, read as strings, in response order.
                val salesType:ArrayList<String> = arrayListOf()
                getList(getKey(node, "data"), "salesType")
                    .forEach {
                        salesType.add(it.stringValue())
                    }
                // The lambda runs only after both lists are fully built.
                callback(preOrderPeriodList,salesType,StatusResponse())
            }
            else->{
                callback(arrayListOf(),arrayListOf(),StatusResponse(isValidate,description,description))
            }
        }
    }
}
