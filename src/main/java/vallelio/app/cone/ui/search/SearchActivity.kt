package vallelio.app.cone.ui.search

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fb.mvvm.ui.util.LAUNCH_PARAM
import vallelio.app.cone.ui.home.SkitsListAdapter

/** 名称含关键词的滑稽 */
class SearchActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        val skitsAdapter = SkitsListAdapter(this)
        list.adapter = skitsAdapter
        list.layoutManager = GridLayoutManager(this, 3)
        setContentView(list)
        val viewModel = ViewModelProvider(this).get(SearchSkitsViewModel::class.java)
        viewModel.search(intent.getStringExtra(LAUNCH_PARAM)!!).observe(this) { skitsAdapter.data = it }
    }
}
