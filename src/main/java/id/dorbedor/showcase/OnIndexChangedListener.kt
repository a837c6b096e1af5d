package id.dorbedor.showcase

/**
 * Receives the new currentIndex after each move; the activity implements it.
 */
internal interface OnIndexChangedListener {
    /**
     * This listener provides the index when it changes
     */
    fun onChanged(index: Int)
}
