/*
 * Groups a shared preference store, a database adapter and a key-value store so they can be passed
 * around as one value.
 */
package app.storage

import com.moengage.core.internal.repository.local.KeyValueStore
import com.moengage.core.internal.storage.preference.MoESharedPreference
import database.DbAdapter

class StorageComponents(
    val preference: MoESharedPreference,
    val dbAdapter: DbAdapter,
    val keyValueStore: KeyValueStore
)
