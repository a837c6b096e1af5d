/*
 * A ViewPager that ignores touch: both touch hooks return false, so swipes never change the page
 * and paging must be done from code.
 */
package id.dorbedor.baseapp.supportclasses

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager(
        context: Context, attrs: AttributeSet
): ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

}
