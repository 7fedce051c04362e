/*
 * Shows the team as a plain text list, one row for each string in the array from the team
 * endpoint.
 */
package vallelio.app.cone.ui.team

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import org.json.JSONArray
import vallelio.app.cone.http.Api
import vallelio.app.cone.http.request

class MyTeamActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        // The request is tied to this activity, so every creation fetches the team again.
        request { Api.call("team") as JSONArray }.observe(this) { team ->
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, List(team.length()) { team.getString(it) })
        }
    }
}
