/*
 * A Runnable on a main-thread Handler advances the carousel and reposts itself every DELAY
 * milliseconds. setEnableAutoScroll and onAttachedToWindow post it. onDetachedFromWindow removes
 * it, and setEnableAutoScroll removes it before any new post.
 */
package id.dorbedor.digiapp.shared.supportclasses

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal carousel that, when enabled, moves on to the next item every few seconds and
 * starts over after the last one. With scrollPlusOne it moves by one item, else by a screenful.
 */
class AutoScrollableRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var enableAutoScroll = false
    private var scrollPlusOne = true
    private val step = object : Runnable {
        override fun run() {
            val manager = layoutManager as? LinearLayoutManager ?: return
            val count = adapter?.itemCount ?: 0
            // With one item or none there is nothing to move to, but the step keeps reposting.
            if (count > 1) {
                val first = manager.findFirstVisibleItemPosition()
                // With 5 items and positions 0-1 visible, plus-one goes to 1 and screenful mode
                // goes to 2; a target past the end wraps to 0.
                val next = if (scrollPlusOne) first + 1 else manager.findLastVisibleItemPosition() + 1
                smoothScrollToPosition(if (next >= count) 0 else next)
            }
            handler.postDelayed(this, DELAY)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setEnableAutoScroll(enable: Boolean) {
        enableAutoScroll = enable
        handler.removeCallbacks(step)
        if (enable && isAttachedToWindow) handler.postDelayed(step, DELAY)
    }

    fun setScrollPlusOne(plusOne: Boolean) {
        scrollPlusOne = plusOne
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (enableAutoScroll) handler.postDelayed(step, DELAY)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DELAY = 4000L
    }
}
