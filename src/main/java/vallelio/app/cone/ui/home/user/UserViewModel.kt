package vallelio.app.cone.ui.home.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import vallelio.app.cone.AccountManager
import vallelio.app.cone.http.Api
import vallelio.app.cone.http.fetch
import vallelio.app.cone.http.request

/** 用户获得的图标 */
data class UserIcon(val name: String, val level: Int)

/** 登录用户的信息、图标与等级 */
class UserViewModel : ViewModel() {
    private val icons = MutableLiveData<List<UserIcon>>()

    fun iconsData() = icons

    fun refresh() = viewModelScope.launch {
        if (!AccountManager.instance.login) return@launch
        val user = fetch { Api.call("user") as JSONObject } ?: return@launch
        AccountManager.instance.update(user)
        val list = user.getJSONArray("icons")
        icons.value = List(list.length()) { list.getJSONObject(it).run { UserIcon(getString("name"), getInt("level")) } }
    }

    fun levelInfo() = request { Api.call("level") as String }

    fun updateName(name: String) = viewModelScope.launch {
        if (fetch { Api.call("name", "name" to name) } != null) AccountManager.instance.userNameLiveData.value = name
    }
}
