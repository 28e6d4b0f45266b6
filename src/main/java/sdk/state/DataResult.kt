package sdk.state

import com.moengage.core.internal.model.NetworkResult

/**
 * Class to maintain the result of network calls.
 */
class DataResult<T>(val data: T? = null) : NetworkResult
