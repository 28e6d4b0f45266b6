/*
 * Bundles a query's projection, optional filter, grouping, having and ordering clauses, and a
 * limit that defaults to -1.
 */
package app.storage

class QueryParams(
    val projection: Array<String>,
    val whereClause: WhereClause?,
    val groupBy: String? = null,
    val having: String? = null,
    val orderBy: String? = null,
    val limit: Int = -1
)
