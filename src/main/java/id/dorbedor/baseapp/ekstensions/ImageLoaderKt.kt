package id.dorbedor.baseapp.ekstensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.o.j_2
import com.bumptech.glide.request.RequestListener

/**
 * Each loader first resets Glide's memory category to NORMAL, then requests with the given error
 * drawable and optional listener.
 */
fun loadImage(context: Context, url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) {
    MemoryNormalA.setNormalMemory(context)
    GlideApp.with(context)
        .E(url)
        .H0()
        .M0()
        .p0(requestListener)
        .Y(imageErrorDrawable)
        .h(j_2.c_3)
        .A0(imageView)
}

/**
 * Same call chain as loadImage apart from the memory helper it calls.
 */
fun loadBitmapImage(context: Context, url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) {
    MemoryNormalB.setNormalMemory(context)
    GlideApp.with(context)
        .E(url)
        .H0()
        .M0()
        .p0(requestListener)
        .Y(imageErrorDrawable)
        .h(j_2.c_3)
        .A0(imageView)
}

/**
 * Differs from the other loaders in the I0 step, used here in place of H0.
 */
fun loadGifImage(context: Context, url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) {
    MemoryNormalC.setNormalMemory(context)
    GlideApp.with(context)
        .E(url)
        .I0()
        .M0()
        .p0(requestListener)
        .Y(imageErrorDrawable)
        .h(j_2.c_3)
        .A0(imageView)
}
