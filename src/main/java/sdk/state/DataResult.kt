package sdk.state

import com.moengage.core.internal.model.NetworkResult

/**
 * Class to maintain the result of network calls.
 */
class DataResult(val data: Any? = null) : NetworkResult
