/*
 * Builds a GIF request that sets each loaded GifDrawable's loop count before it is shown; callers
 * still add load and into.
 */
package vallelio.app.cone.utils

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object GlideHelper {
    fun create(requestManager: RequestManager, loopCount: Int) = requestManager.asGif().listener(object : RequestListener<GifDrawable> {
        // Returning false in both callbacks lets Glide carry on as usual: it handles the failure
        // itself, or delivers the drawable to the target.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirst: Boolean) = false

        override fun onResourceReady(gif: GifDrawable, model: Any?, target: Target<GifDrawable>?, source: DataSource?, isFirst: Boolean) =
            false.also { gif.setLoopCount(loopCount) }
    })
}
