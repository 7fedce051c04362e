/*
 * Holds the signed-in user as one shared instance. login fetches the user from the server and
 * keeps the typed name as uid, which Api.call adds to every request. update pushes the profile
 * fields into LiveData for views to observe, and logout clears them.
 */
package vallelio.app.cone

import androidx.lifecycle.MutableLiveData
import org.json.JSONObject
import vallelio.app.cone.http.Api

class AccountManager {
    val avatarLiveData = MutableLiveData<String?>()
    val userNameLiveData = MutableLiveData<String?>()
    val invitationCodeLiveData = MutableLiveData<String?>()
    val levelIconLiveData = MutableLiveData<String?>()
    val loginLiveData = MutableLiveData(false)
    var uid: String? = null
    val login get() = uid != null

    fun login(name: String) {
        val user = Api.call("login", "name" to name) as JSONObject
        uid = name
        update(user)
    }

    fun update(user: JSONObject) {
        // postValue is used because login and logout run inside fetch on an IO thread, and
        // postValue also works from the main thread.
        avatarLiveData.postValue(user.getString("avatar"))
        userNameLiveData.postValue(user.getString("userName"))
        invitationCodeLiveData.postValue(user.getString("invitationCode"))
        levelIconLiveData.postValue(user.getString("levelIcon"))
        loginLiveData.postValue(true)
    }

    fun logout() {
        uid = null
        listOf(avatarLiveData, userNameLiveData, invitationCodeLiveData, levelIconLiveData).forEach { it.postValue(null) }
        loginLiveData.postValue(false)
    }

    companion object {
        val instance = AccountManager()
    }
}
