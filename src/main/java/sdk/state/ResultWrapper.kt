/*
 * A generic NetworkResult carrier whose data keeps its type T, unlike the untyped holder
 * DataResult.
 */
package sdk.state

import com.moengage.core.internal.model.NetworkResult

class ResultWrapper<T>(val data: T) : NetworkResult
