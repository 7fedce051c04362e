package vallelio.app.cone.ui.search

import androidx.lifecycle.ViewModel
import org.json.JSONArray
import vallelio.app.cone.http.Api
import vallelio.app.cone.http.request
import vallelio.app.cone.http.search.SearchResultItem
import vallelio.app.cone.http.toSkits

class SearchSkitsViewModel : ViewModel() {
    val hotSearches = request { (Api.call("hot") as JSONArray).let { List(it.length()) { i -> SearchResultItem(it.getString(i)) } } }

    fun search(keyword: String) = request { Api.call("search", "keyword" to keyword).toSkits() }
}
