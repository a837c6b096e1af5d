package id.dorbedor.baseapp.ekstensions

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.f_2

/**
 * Resets Glide's memory category to NORMAL for the given context.
 */
object MemoryNormalB {
    fun setNormalMemory(context: Context) {
        Glide.c(context).q(f_2.NORMAL)
    }
}
