/*
 * Pairs an optional selection string with an optional argument array for filtering a query.
 */
package app.storage

class WhereClause(
    val selection: String?,
    val selectionArgs: Array<String>?
)
