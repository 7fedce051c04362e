/*
 * One skit as parsed by toSkits; cover is empty when the server omits it.
 */
package vallelio.app.cone.http.skit

data class SkitsItem(val id: Long, val name: String, val cover: String)
