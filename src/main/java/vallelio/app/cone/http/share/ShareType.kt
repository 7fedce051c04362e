package vallelio.app.cone.http.share

/** 分享位置, 服务器按它给出分享内容 */
enum class ShareType { SETTING }
