// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
package logmodel

data class LogPayload(val message: String, val throwable: String)

data class BufferedLogEntry(val type: String, val time: String, val data: LogPayload)
