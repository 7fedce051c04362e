/*
 * Loads the signed-in user's profile. refresh fetches the user, pushes its fields into
 * AccountManager and maps its icons array to UserIcon values. updateName renames the user on the
 * server and then updates the shared name LiveData.
 */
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

data class UserIcon(val name: String, val level: Int)

class UserViewModel : ViewModel() {
    private val icons = MutableLiveData<List<UserIcon>>()

    fun iconsData() = icons

    fun refresh() = viewModelScope.launch {
        // When logged out, or when the fetch fails, nothing changes.
        if (!AccountManager.instance.login) return@launch
        val user = fetch { Api.call("user") as JSONObject } ?: return@launch
        AccountManager.instance.update(user)
        val list = user.getJSONArray("icons")
        icons.value = List(list.length()) { list.getJSONObject(it).run { UserIcon(getString("name"), getInt("level")) } }
    }

    fun levelInfo() = request { Api.call("level") as String }

    fun updateName(name: String) = viewModelScope.launch {
        fetch { Api.call("name", "name" to name) } ?: return@launch
        // The value is set directly because viewModelScope runs on the main thread. It changes
        // only after the server has accepted the name.
        AccountManager.instance.userNameLiveData.value = name
    }
}
