/*
 * Loads images into an ImageView through GlideApp: each loader first resets Glide's memory
 * category to NORMAL through its own MemoryNormal object, then crops or fits, skips animation,
 * shows an error drawable on failure and disk-caches everything. The closing region offers
 * extension and resource-id forms that delegate to these loaders.
 */
package id.dorbedor.baseapp.ekstensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener

/**
 * url takes any model Glide can load, such as a String, Uri, File or drawable resource id.
 */
fun loadImage(context: Context, url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) {
    MemoryNormalA.setNormalMemory(context)
    GlideApp.with(context)
        .load(url)
        .centerCrop()
        .dontAnimate()
        .listener(requestListener)
        .error(imageErrorDrawable)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}

fun loadBitmapImage(context: Context, url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) {
    MemoryNormalB.setNormalMemory(context)
    GlideApp.with(context)
        .load(url)
        .centerCrop()
        .dontAnimate()
        .listener(requestListener)
        .error(imageErrorDrawable)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}

/**
 * Differs from the other loaders in fitting the image (fitCenter) where they crop it (centerCrop).
 */
fun loadGifImage(context: Context, url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) {
    MemoryNormalC.setNormalMemory(context)
    GlideApp.with(context)
        .load(url)
        .fitCenter()
        .dontAnimate()
        .listener(requestListener)
        .error(imageErrorDrawable)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(imageView)
}

//region Names the callers use for the loaders above
@JvmName("loadImageExt")
fun Context.loadImage(url: Any, imageView: ImageView, imageErrorDrawable: Int) =
    loadImage(this, url, imageView, imageErrorDrawable)

/**
 * Once the receiver becomes a parameter this has the same JVM signature as the top-level
 * loadBitmapImage, hence the JvmName.
 */
@JvmName("loadBitmapImageExt")
fun Context.loadBitmapImage(url: Any, imageView: ImageView, imageErrorDrawable: Int, requestListener: RequestListener<Drawable>? = null) =
    loadBitmapImage(this, url, imageView, imageErrorDrawable, requestListener)

/**
 * A resource id goes through loadImage like any other model, so it is center-cropped too.
 */
fun loadImageResource(context: Context, resId: Int, imageView: ImageView, imageErrorDrawable: Int) =
    loadImage(context, resId, imageView, imageErrorDrawable)
//endregion
