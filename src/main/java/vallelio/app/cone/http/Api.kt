package vallelio.app.cone.http

import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import vallelio.app.cone.AccountManager
import vallelio.app.cone.R
import vallelio.app.cone.http.skit.SkitsItem
import vallelio.libs.base.BaseApplication
import vallelio.libs.base.utils.toast
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** 服务器接口: 表单 POST, 应答 JSON; 拒绝时 400 {"msg": 原因}, 抛出 IOException */
object Api {
    fun call(path: String, vararg params: Pair<String, Any>): Any {
        val form = (params.toList() + ("uid" to AccountManager.instance.uid.orEmpty()))
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val connection = URL(BaseApplication.instance.getString(R.string.api_url) + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.write(form.toByteArray())
        val ok = connection.responseCode == 200
        val answer = JSONTokener((if (ok) connection.inputStream else connection.errorStream).reader().readText()).nextValue()
        return if (ok) answer else throw IOException((answer as JSONObject).getString("msg"))
    }
}

/** 在后台线程请求; 失败时提示原因, 返回 null */
suspend fun <T> fetch(block: () -> T) = try {
    withContext(Dispatchers.IO) { block() }
} catch (e: IOException) {
    e.message?.toast()
    null
}

/** 被观察时请求, 成功时发出结果 */
fun <T> request(block: () -> T) = liveData { fetch(block)?.let { emit(it) } }

fun Any.toSkits() = (this as JSONArray).let { list ->
    List(list.length()) { list.getJSONObject(it).run { SkitsItem(getLong("id"), getString("name"), optString("cover")) } }
}
