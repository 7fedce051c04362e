/*
 * call sends a GET with its URL-encoded pairs plus uid, which is empty while logged out. It
 * returns the reply's data or throws IOException with msg: call("skits", "page" to 2) requests
 * skits?page=2&uid=…. fetch runs a block on the IO dispatcher and turns an IOException into a
 * toast and null. request wraps fetch in a LiveData that emits only on success.
 */
package vallelio.app.cone.http

import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import vallelio.app.cone.AccountManager
import vallelio.app.cone.R
import vallelio.app.cone.http.skit.SkitsItem
import vallelio.libs.base.BaseApplication
import vallelio.libs.base.utils.toast
import java.io.IOException
import java.net.URL
import java.net.URLEncoder

/** 应答 {"data": 结果} 或 {"msg": 原因} */
object Api {
    fun call(path: String, vararg params: Pair<String, Any>): Any {
        val query = (params.toList() + ("uid" to AccountManager.instance.uid.orEmpty()))
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val answer = JSONObject(URL(BaseApplication.instance.getString(R.string.api_url) + path + "?" + query).readText())
        return answer.opt("data") ?: throw IOException(answer.getString("msg"))
    }
}

suspend fun <T> fetch(block: () -> T) = try {
    withContext(Dispatchers.IO) { block() }
} catch (e: IOException) {
    e.message?.toast()
    null
}

fun <T> request(block: () -> T) = liveData { fetch(block)?.let { emit(it) } }

fun Any.toSkits() = (this as JSONArray).let { list ->
    List(list.length()) { list.getJSONObject(it).run { SkitsItem(getLong("id"), getString("name"), optString("cover")) } }
}
