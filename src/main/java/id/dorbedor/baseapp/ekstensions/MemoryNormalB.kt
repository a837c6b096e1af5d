/*
 * Sets the single Glide instance's memory category to NORMAL; loadBitmapImage calls it before each
 * load.
 */
package id.dorbedor.baseapp.ekstensions

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory

object MemoryNormalB {
    fun setNormalMemory(context: Context) {
        Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL)
    }
}
