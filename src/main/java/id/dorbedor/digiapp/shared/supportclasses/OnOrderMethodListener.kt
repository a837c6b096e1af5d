package id.dorbedor.digiapp.shared.supportclasses

interface OnOrderMethodListener {
    fun onOrderMethodSelected(orderMethod: String)
}
