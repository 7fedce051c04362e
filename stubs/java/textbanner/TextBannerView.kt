// Stand-in for the text banner library view (searchBanner): flips through its texts every 3 s
// while started; n() starts and o() stops it, as the app calls them.
package textbanner

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class TextBannerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var datas = listOf<String>()
    private var index = 0
    private val flip = Runnable {
        index = (index + 1) % datas.size.coerceAtLeast(1)
        text = datas.getOrNull(index)
        n()
    }

    fun setDatas(list: List<String>) {
        datas = list
        index = 0
        text = list.firstOrNull()
    }

    fun setItemOnClickListener(listener: (String, Int) -> Unit) = setOnClickListener { if (datas.isNotEmpty()) listener(datas[index], index) }

    fun n() {
        o()
        postDelayed(flip, 3000)
    }

    fun o() = removeCallbacks(flip)
}
