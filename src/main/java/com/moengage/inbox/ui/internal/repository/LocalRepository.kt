/*
 * Declares local inbox message operations: fetching all or tag-filtered message lists, deleting a
 * message and recording its click.
 */
package com.moengage.inbox.ui.internal.repository

import inboxmessage.InboxMessage
import inboxmodel.MessageList

internal interface LocalRepository {

    fun fetchAllMessages(): MessageList

    fun fetchMessagesByTag(msgTag: String): MessageList

    fun deleteMessage(message: InboxMessage)

    fun trackMessageClick(message: InboxMessage)
}
