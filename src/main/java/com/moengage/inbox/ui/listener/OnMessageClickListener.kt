package com.moengage.inbox.ui.listener

import inboxmessage.MessageClickData

/**
 * Interface for listening to message click events.
 */
interface OnMessageClickListener {

    /**
     * Called when a message is clicked.
     *
     * @param data The data associated with the clicked message.
     * @return A boolean indicating whether the click event is handled.
     */
    fun onMessageClick(data: MessageClickData): Boolean
}
