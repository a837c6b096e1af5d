/*
 * Callback contract with two outcomes: either a chosen POSProduct or a cancellation.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui

import id.dorbedor.digiapp.model.POSProduct

interface DialogVariantListener {
    fun onSelectedVariant(variant: POSProduct)

    fun onCancel()
}
