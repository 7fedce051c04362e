// Stand-in for the text banner library view: flips its texts every 3 s.
package textbanner

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class TextBannerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var datas = listOf<String>()
    private var index = 0
    /**
     * Flips only swap the text, with no animation, unlike the library view, which animates each
     * change.
     */
    private val flip = Runnable {
        setDatas(datas, index + 1)
        startViewAnimator()
    }

    fun setDatas(list: List<String>, at: Int = 0) {
        datas = list
        index = if (list.isEmpty()) 0 else at % list.size
        text = list.getOrNull(index)
    }

    fun setItemOnClickListener(listener: (String, Int) -> Unit) = setOnClickListener { if (datas.isNotEmpty()) listener(datas[index], index) }

    fun startViewAnimator() {
        stopViewAnimator()
        postDelayed(flip, 3000)
    }

    fun stopViewAnimator() = removeCallbacks(flip)
}
