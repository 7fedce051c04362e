package vallelio.app.cone.http.search

/** 热搜 */
data class SearchResultItem(val keyword: String)
