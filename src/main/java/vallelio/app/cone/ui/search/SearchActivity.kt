/*
 * SearchSkitsViewModel fetches the hot keywords and the search results as LiveData. SearchActivity
 * reads the keyword from its launch extra, searches for it and shows the skits in a three-column
 * grid built in code.
 */
package vallelio.app.cone.ui.search

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fb.mvvm.ui.util.LAUNCH_PARAM
import org.json.JSONArray
import vallelio.app.cone.http.Api
import vallelio.app.cone.http.request
import vallelio.app.cone.http.search.SearchResultItem
import vallelio.app.cone.http.toSkits
import vallelio.app.cone.ui.home.SkitsListAdapter

class SearchSkitsViewModel : ViewModel() {
    /**
     * Each array entry is a plain string keyword.
     */
    val hotSearches = request { (Api.call("hot") as JSONArray).let { List(it.length()) { i -> SearchResultItem(it.getString(i)) } } }

    fun search(keyword: String) = request { Api.call("search", "keyword" to keyword).toSkits() }
}

class SearchActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(this)
        val skitsAdapter = SkitsListAdapter(this)
        list.adapter = skitsAdapter
        list.layoutManager = GridLayoutManager(this, 3)
        setContentView(list)
        // The keyword extra is required. Each onCreate, including a recreation, starts a new
        // search request.
        ViewModelProvider(this)[SearchSkitsViewModel::class.java].search(intent.getStringExtra(LAUNCH_PARAM)!!)
            .observe(this) { skitsAdapter.data = it }
    }
}
