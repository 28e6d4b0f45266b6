/*
 * Loads inbox messages off the main thread and publishes them through LiveData. Each
 * loadInboxMessages call queues a fetch on a background thread, and the result reaches whoever
 * observes getInboxMessagesLiveData.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import inboxdata.InboxUiRepository
import inboxmodel.MessageList
import logging.Logger
import java.util.concurrent.Executors

internal class InboxViewModel constructor(private val repository: InboxUiRepository) : ViewModel() {

    private val logTag = "InboxUi_2.6.0_InboxViewModel"
    /**
     * One thread runs queued loads one at a time, in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val messagesLiveData: MutableLiveData<MessageList> = MutableLiveData()

    fun getInboxMessagesLiveData(): LiveData<MessageList> {
        Logger.print { "$logTag getInboxMessagesLiveData() : Will fetch messages." }
        return messagesLiveData
    }

    fun loadInboxMessages(filter: String) {
        Logger.print { "$logTag loadInboxMessages() : " }
        try {

            executor.submit {

                // A blank or whitespace-only filter loads all messages; any other value fetches
                // only that tag.
                val messageList = if (filter.isBlank()) {
                    repository.fetchAllMessages()
                } else {
                    repository.fetchMessagesByTag(filter)
                }

                // postValue is needed here because this runs on the executor thread, not the main
                // thread.
                messagesLiveData.postValue(messageList)
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag loadInboxMessages() : " }
        }
    }
}
