/*
 * One hot-search keyword, built by SearchSkitsViewModel from the server's array.
 */
package vallelio.app.cone.http.search

data class SearchResultItem(val keyword: String)
