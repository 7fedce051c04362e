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

/** 服务器接口: 表单 POST, 应答 JSON; 拒绝时为 400 与 {"msg": 原因} */
object Api {
    /** 阻塞调用, 登录后带上 uid; 被拒绝或网络失败时抛出 IOException */
    fun call(path: String, vararg params: Pair<String, Any>): Any {
        val uid = AccountManager.instance.uid
        val form = (if (uid == null) params.toList() else params.toList() + ("uid" to uid))
            .joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value.toString(), "UTF-8") }
        val connection = URL(BaseApplication.instance.getString(R.string.api_url) + path).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        val ok = connection.responseCode == 200
        val answer = JSONTokener((if (ok) connection.inputStream else connection.errorStream).reader().readText()).nextValue()
        if (!ok) throw IOException((answer as JSONObject).getString("msg"))
        return answer
    }
}

/** 在后台线程请求; 失败时提示原因, 返回 null */
suspend fun <T> fetch(block: () -> T): T? = try {
    withContext(Dispatchers.IO) { block() }
} catch (e: IOException) {
    (e.message ?: "网络错误").toast()
    null
}

/** 被观察时请求, 成功时发出结果 */
fun <T> request(block: () -> T) = liveData { fetch(block)?.let { emit(it) } }

fun Any.toSkits() = (this as JSONArray).let { list ->
    List(list.length()) { list.getJSONObject(it).run { SkitsItem(getLong("id"), getString("name"), optString("cover")) } }
}
