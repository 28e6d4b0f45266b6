/*
 * Caches one tag string read from TagProvider when this object is first accessed.
 */
package app.logtag

import logging.TagProvider

internal object LogTag {
    val tag: String = TagProvider.getTag()
}
