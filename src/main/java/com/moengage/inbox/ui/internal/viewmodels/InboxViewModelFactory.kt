/*
 * Lets ViewModelProvider build an InboxViewModel that holds the given InboxUiRepository, since the
 * view model has no no-argument constructor.
 */
package com.moengage.inbox.ui.internal.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import inboxdata.InboxUiRepository
import logging.Logger

internal class InboxViewModelFactory(
        private val repository: InboxUiRepository
) : ViewModelProvider.NewInstanceFactory() {

    private val logTag = "InboxUi_2.6.0_InboxViewModelFactory"

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            if (modelClass.isAssignableFrom(InboxViewModel::class.java)) {
                return InboxViewModel(repository) as T
            }
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag create() : " }
        }
        // Reached for any class other than InboxViewModel, or when building it threw;
        // NewInstanceFactory then creates the class through its no-argument constructor.
        return super.create(modelClass)
    }
}
