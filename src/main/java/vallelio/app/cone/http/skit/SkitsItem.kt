package vallelio.app.cone.http.skit

/** 滑稽分类或滑稽 */
data class SkitsItem(val id: Long, val name: String, val cover: String? = null)
