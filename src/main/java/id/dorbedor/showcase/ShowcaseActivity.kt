package id.dorbedor.showcase

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Main activity for the showcase
 */
internal class ShowcaseActivity : AppCompatActivity(),
        OnIndexChangedListener {


    /**
     * Showcase layout
     */
    private lateinit var layout: ShowcaseView

    /**
     * List of multiple ShowcaseModels
     */
    private lateinit var showcaseModels: ArrayList<ShowcaseModel>

    /**
     * Current index for view
     */
    private var currentIndex = 0

    /**
     * Index changed listener
     */
    private lateinit var onIndexChangedListener: OnIndexChangedListener

    /**
     * Finish the activity and clear it all
     */
    private fun finishActivity() {
        // Every exit reports RESULT_OK: skip, next past the last item, and previous on the first
        // item.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Initialization of the index change listener
     */
    private fun initOnIndexChangedListener() {
        onIndexChangedListener = this
    }

    /**
     * Index changed listener
     */
    override fun onChanged(index: Int) {

        // With 3 items, index 0 gives (next true, previous false) and index 2 gives (false, true).
        updateView(index + 1 < showcaseModels.size, index != 0)
    }

    /**
     * Check if index is in range
     */
    private fun isIndexInRange(index: Int): Boolean {
        // Only the upper bound is checked; showPreviousLayout keeps the index from going below 0.
        return index < showcaseModels.size
    }

    /**
     * Check if the we need to to adjust the systemUI flags according to the
     * Showcase flow.
     */
    private fun isSystemUIVisibilityFalse(extras: Bundle?): Boolean {
        // A missing bundle or a missing flag both count as false, which means fullscreen.
        return extras == null || !extras.getBoolean("EXTRAS_SYSTEM_UI_VISIBILITY", false)
    }

    /**
     * Bind click listeners
     */
    private fun onLayoutClicked() {
        layout.setOnSkipClickListener(onSkipClicked(this))
        layout.setOnNextClickListener(onNextClicked(this))
        layout.setOnPreviousClickListener(onPreviousClicked(this))
    }

    /**
     * Show the next layout
     */
    private fun showNextLayout() {
        // currentIndex is incremented before the check. Once it reaches the list size the activity
        // finishes instead of binding.
        if (isIndexInRange(++currentIndex)) {
            updateCurrentIndex()
        } else {
            finishActivity()
        }
    }

    /**
     * Show the previous layout
     */
    private fun showPreviousLayout() {
        // On the first item, previous ends the showcase the same way skip does.
        if (isNotFirstItem(currentIndex)) {
            --currentIndex
            updateCurrentIndex()
        } else {
            finishActivity()
        }
    }

    /**
     * Finish the showcase
     */
    private fun skipShowcase() {
        finishActivity()
    }

    /**
     * Update the index when changed
     */
    private fun updateCurrentIndex() {
        onIndexChangedListener.onChanged(currentIndex)
    }

    /**
     * Update the view with the state of the next and the previous button
     */
    private fun updateView(isBntNextSelected: Boolean, isBntPreviousSelected: Boolean) {
        // Reads currentIndex rather than the listener's index; the two are equal because
        // updateCurrentIndex passes currentIndex.
        val showcaseModel = showcaseModels[currentIndex]
        showcaseModel.setNextSelected(isBntNextSelected)
        showcaseModel.setPreviousSelected(isBntPreviousSelected)
        layout.bindShowcase(showcaseModel)
    }

    /**
     * Check if the current index is not at its first index
     */
    private fun isNotFirstItem(index: Int): Boolean {
        return index != 0 && index > 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are mandatory; without them this throws with the message below.
        val extras = intent.extras ?: throw NullPointerException("Extras can not be null. To pass the extras, you need to pass mandatory parameters to ShowcaseManager.")

        // Throws if the bundle has no list under this key, because null cannot be cast to the
        // non-null type.
        showcaseModels = extras.getParcelableArrayList<ShowcaseModel>("EXTRAS_SHOWCASES") as ArrayList<ShowcaseModel>

        if (showcaseModels.isEmpty()) {
            // No showcases to show here!!
            finish()
            // Returning early leaves layout and the listener unset, so nothing below may run.
            return
        }

        initOnIndexChangedListener()

        layout = ShowcaseView(this)

        setContentView(layout)
        onLayoutClicked()
        // Needs the listener and the layout set first. It binds item 0.
        updateCurrentIndex()
    }

    override fun onResume() {
        super.onResume()
        // Switch to fullscreen unless the caller asked to keep the system UI visible
        if (isSystemUIVisibilityFalse(intent.extras)) {
            val decoreView = window.decorView
            decoreView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    companion object {
        /**
         * Action listener for the skip button
         */
        private fun onSkipClicked (activity: ShowcaseActivity) =
                View.OnClickListener {
                    activity.skipShowcase()
                }

        /**
         * Action listener for the next button
         */
        private fun onNextClicked (activity: ShowcaseActivity) =
                View.OnClickListener {
                    activity.showNextLayout()
                }

        /**
         * Action listener for the previous button
         */
        private fun onPreviousClicked (activity: ShowcaseActivity) =
                View.OnClickListener {
                    activity.showPreviousLayout()
                }
    }

}
