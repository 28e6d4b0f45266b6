// Stand-in for the MoEngage Android SDK (not served by the registry): only the members the in-tree MoEngage copies call.
@file:JvmName("TimeUtils")
package com.moengage.core.internal.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun currentTimeString(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
