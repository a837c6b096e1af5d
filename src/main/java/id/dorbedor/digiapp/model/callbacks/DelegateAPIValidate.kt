/*
 * Reports a validation result with its description and an optional response code.
 */
package id.dorbedor.digiapp.model.callbacks

interface DelegateAPIValidate {
    fun onValidate(isValidate: Boolean, description: String, responseCode: String = "")
}
