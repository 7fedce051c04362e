/*
 * A LinearLayout filled from a factory. Each created view gets zero width and weight 1, so four
 * views share the width equally. setAdapter only appends views and never removes any.
 */
package vallelio.app.cone.ui.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class GridAdapterLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface ItemFactory {
        fun getCount(): Int

        fun createView(viewGroup: GridAdapterLayout, position: Int): View
    }

    fun setAdapter(factory: ItemFactory) = repeat(factory.getCount()) {
        addView(factory.createView(this, it), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
