/*
 * A feedback form whose text FormActivity posts to the feedback endpoint off the main thread.
 */
package vallelio.app.cone.ui.help

import vallelio.app.cone.http.Api
import vallelio.app.cone.ui.utils.FormActivity

class HelpFeedbackActivity : FormActivity("反馈内容", "提交") {
    override fun submit(text: String) = Api.call("feedback", "content" to text)
}
