/*
 * Keeps the skits screen state: the categories, the current category's paged skits, and the user's
 * history and collected lists. loadPage replaces or extends skitsList and tracks page, more and
 * loading. The list reads these through hasMore and isLoading.
 */
package vallelio.app.cone.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import vallelio.app.cone.AccountManager
import vallelio.app.cone.http.Api
import vallelio.app.cone.http.fetch
import vallelio.app.cone.http.request
import vallelio.app.cone.http.skit.SkitsItem
import vallelio.app.cone.http.toSkits

class SkitsInfoViewModel : ViewModel() {
    /** 首先打开的分类, 未选时为第一个 */
    var selectedCategoryId: Long? = null
    /**
     * This runs once categories is first observed. It picks the first category's id when none was
     * chosen, so the server must return at least one category.
     */
    val categories = request { Api.call("categories").toSkits().also { selectedCategoryId = selectedCategoryId ?: it[0].id } }
    val skitsList = MutableLiveData<List<SkitsItem>>()
    private val history = MutableLiveData<List<SkitsItem>>()
    private val collect = MutableLiveData<List<SkitsItem>>()
    private var categoryId = 0L
    private var page = 0
    private var more = false
    private var loading = false

    /** 请求结束时 (成功与否) 发出 */
    fun loadSkits(id: Long) = loadPage(id, 1)

    /**
     * Example: after loadSkits(5) succeeds, page is 1, and this asks for page 2 of category 5 and
     * appends it.
     */
    fun loadMoreSkits() = loadPage(categoryId, page + 1)

    /**
     * The also block runs at call time, setting categoryId and loading before the request, which
     * starts only once the LiveData is observed. page and more change only on success, so a failed
     * page is requested again next time.
     */
    private fun loadPage(id: Long, next: Int) = liveData {
        val result = fetch { Api.call("skits", "category" to id, "page" to next) as JSONObject }
        if (result != null) {
            val list = result.getJSONArray("list").toSkits()
            skitsList.value = if (next == 1) list else skitsList.value!! + list
            page = next
            more = result.getBoolean("hasMore")
        }
        loading = false
        emit(result != null)
    }.also {
        categoryId = id
        loading = true
    }

    fun hasMore() = more

    fun isLoading() = loading

    fun historyData() = history

    fun collectData() = collect

    fun loadHistory() = load("history", history)

    fun loadCollect() = load("collect", collect)

    private fun load(path: String, data: MutableLiveData<List<SkitsItem>>) = viewModelScope.launch {
        // A failed fetch also gives an empty list.
        data.value = if (AccountManager.instance.login) fetch { Api.call(path).toSkits() }.orEmpty() else listOf()
    }

    fun cancelCollect(ids: List<Long>) = liveData {
        // The ids [3, 7] are sent as "3,7". On success the collected list is reloaded before done
        // is emitted.
        val done = fetch { Api.call("cancel", "ids" to ids.joinToString(",")) } != null
        if (done) loadCollect()
        emit(done)
    }
}
