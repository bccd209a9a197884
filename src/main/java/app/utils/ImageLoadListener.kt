/*
 * Bridges Glide request outcomes to an optional ImageLoadCallback: a failed load calls onFailed, a
 * ready resource calls onReady, and a null callback turns both into no-ops.
 */
package app.utils

import android.graphics.drawable.Drawable
import callbacks.ImageLoadCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide [RequestListener] that forwards load results to an [ImageLoadCallback].
 */
class ImageLoadListener(val callback: ImageLoadCallback?) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        callback?.onFailed()
        // Returning false lets Glide continue its normal handling, so the target still gets the
        // error placeholder on failure or the loaded resource on success.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        callback?.onReady()
        return false
    }
}
