/*
 * The kinds of share; Api.call sends the constant's name, such as SETTING, as text.
 */
package vallelio.app.cone.http.share

enum class ShareType { SETTING }
