package vallelio.app.cone.utils

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object GlideHelper {
    /** 加载动图, 播放 [loopCount] 遍 */
    fun create(requestManager: RequestManager, loopCount: Int) = requestManager.asGif().listener(object : RequestListener<GifDrawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirst: Boolean) = false

        override fun onResourceReady(
            resource: GifDrawable, model: Any?, target: Target<GifDrawable>?, source: DataSource?, isFirst: Boolean
        ): Boolean {
            resource.setLoopCount(loopCount)
            return false
        }
    })
}
