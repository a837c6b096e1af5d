package id.dorbedor.showcase

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One step of the tutorial: the highlighted area in window coordinates, its texts and how the
 * texts are placed.
 */
@Parcelize
data class ShowcaseModel(
    val key: String,
    val titleText: String,
    val descriptionText: String,
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int,
    val arrowVisible: Boolean,
    val closeButtonVisible: Boolean,
    val showBelow: Boolean,
    val highlightPadding: Int,
    val alignEnd: Boolean,
    private var nextEnabled: Boolean = true,
    private var previousEnabled: Boolean = false
) : Parcelable {
    fun setNextSelected(enabled: Boolean) {
        nextEnabled = enabled
    }

    fun setPreviousSelected(enabled: Boolean) {
        previousEnabled = enabled
    }

    fun isNextSelected() = nextEnabled

    fun isPreviousSelected() = previousEnabled
}
