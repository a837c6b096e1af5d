package id.dorbedor.baseapp.ui.base

/**
 * A presenter holds its view between onAttach and onDetach.
 */
interface BasePresenter<V> {
    fun onAttach(view: V)
    /**
     * onDetach takes no view, so a presenter tracks a single attached view.
     */
    fun onDetach()
}
