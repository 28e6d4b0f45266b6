/*
 * Holds one optional push message listener, which stays null until a caller assigns it.
 */
package app.push

import com.moengage.pushbase.push.PushMessageListener

class PushListenerHolder {
    var pushMessageListener: PushMessageListener? = null
}
