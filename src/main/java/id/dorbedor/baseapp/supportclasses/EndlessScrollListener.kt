/*
 * Drives paged loading for a RecyclerView with a linear layout manager: each scroll reads the item
 * counts, and once the list has grown and its end is near, the page goes up and the subclass's
 * onLoadMore runs. A loading flag then blocks further calls.
 */
package id.dorbedor.baseapp.supportclasses

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener(
private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    /**
     * Starts at 0, so the first onLoadMore call receives page 1.
     */
    private var page = 0

    // Setting the page from outside also resets the total item count seen so far
    @set:JvmName("assignCurrentPage")
    var currentPage: Int
        get() = page
        set(value) {
            page = value
            previousTotal = 0
        }

    private var previousTotal = 0
    private var loading = true
    private var visibleThreshold = 5
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        visibleItemCount = recyclerView.childCount
        totalItemCount = layoutManager.itemCount
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        // Loading clears only when the item count goes past the last recorded total, so no new
        // page is requested until the previous one has added items.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }
        }

        // With 20 items, 6 children and the first visible item at 9, the threshold of 5 gives 14
        // <= 14, so the page advances.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            // End has been reached
            page++

            onLoadMore(page)

            loading = true
        }
    }

    /**
     * The property setter is renamed for the JVM so that it does not clash with this function's
     * signature.
     */
    fun setCurrentPage(value: Int) {
        currentPage = value
    }

    fun setVisibleThreshold(threshold: Int) {
        visibleThreshold = threshold
    }

    abstract fun onLoadMore(page: Int)
}
