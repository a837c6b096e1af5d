/*
 * One cart line and its chosen modifiers, which ParamCartNew.toCreateCartSession serializes field
 * by field.
 */
package id.dorbedor.digiapp.model

data class ProductCart(
    var productId: String = "",
    var modifiers: ArrayList<ModifierCart> = arrayListOf(),
    var note: String = "",
    var qty: Int = 0
)

data class ModifierCart(
    var id: Int = 0,
    var modifierGroupId: Int = 0,
    var qty: Int = 0
)
