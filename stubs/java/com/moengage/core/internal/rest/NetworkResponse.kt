// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package com.moengage.core.internal.rest

/** Outcome of one SDK API call: the body of a 2xx answer, or the status and body of a failed one. */
sealed class NetworkResponse

class SuccessResponse(val data: String) : NetworkResponse()

class ErrorResponse(val errorCode: Int, val errorMessage: String) : NetworkResponse()
