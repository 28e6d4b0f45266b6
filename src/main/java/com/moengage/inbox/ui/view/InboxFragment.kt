package com.moengage.inbox.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.exceptions.SdkNotInitializedException
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.internal.adapter.DefaultInboxAdapter
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModel
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModelFactory
import inboxdata.InboxRepositoryProvider
import inboxmodel.MessageList
import logging.Logger
import resources.R
import sdk.state.SdkInstance

/**
 * The `InboxFragment` class is responsible for displaying the inbox UI and user messages.
 *
 * Platform specific [Factory.newInstance] methods should be used to create instances of this class.
 *
 * ## e.g.
 * ```
 * val fragment = InboxFragment.newInstance()
 * ```
 *
 * @property adapter The adapter for the message list.
 * @property emptyTextView The text view to show when the message list is empty.
 * @property recyclerView The recycler view to display the messages.
 * @property sdkInstance The SDK instance associated with the fragment.
 * @property viewModel The instance of InboxViewModel.
 * @property filter The messages filtering tag shared by the user.
 * @property logTag The tag for logging purposes.
 *
 */
open class InboxFragment : Fragment() {

    private lateinit var viewModel: InboxViewModel
    private lateinit var adapter: InboxListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var sdkInstance: SdkInstance
    private val logTag = "InboxUi_2.6.0_InboxFragment"
    private var filter = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.print { "$logTag onCreate() : " }

        // The fragment instance is kept across configuration changes, so the filter and
        // sdkInstance read below are not read again after rotation.
        retainInstance = true
        arguments?.let { arg ->
            if (arg.containsKey("filter")) {
                // The filter argument is read only if the key is present. A missing key leaves
                // filter as the empty string, which loads all messages.
                filter = arg.getString("filter", "")
            }
        }

        // A missing or blank app id selects the default SDK instance. If no matching instance
        // exists, creation fails with SdkNotInitializedException rather than showing an empty
        // inbox.
        val appId = arguments?.getString("moe_app_id", "") ?: ""
        sdkInstance = if (appId.isBlank()) {
            SdkInstanceManager.getDefaultInstance() ?: throw SdkNotInitializedException("Either pass instance Id or initialise default Instance")
        } else {
            SdkInstanceManager.getInstance(appId) ?: throw SdkNotInitializedException("SDK not initialised with given App-id")
        }

        val repository = InboxRepositoryProvider.getRepository(requireContext(), sdkInstance)
        // ViewModelProvider returns the existing InboxViewModel for this fragment when one is
        // already stored, so the factory and repository only matter on first creation.
        viewModel = ViewModelProvider(
                this,
                InboxViewModelFactory(repository)
        ).get(InboxViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        Logger.print { "$logTag onCreateView() : " }
        val view = inflater.inflate(R.layout.moe_fragment_inbox, container, false)
        try {
            // If inflation or lookup fails here, the exception is only logged. The lateinit fields
            // then stay unset, and later use throws inside the try blocks of onStart and
            // onMessagesReceived, where it is also only logged.
            emptyTextView = view.findViewById<TextView>(R.id.moeInboxEmpty)!!
            recyclerView = view.findViewById<RecyclerView>(R.id.moeInboxRecyclerView)!!
            // a custom adapter registered for this instance takes precedence over the default one
            adapter = InboxListAdapter(
                    requireContext(),
                    sdkInstance,
                    InboxRepositoryProvider.getCache(sdkInstance).getAdapter() ?: DefaultInboxAdapter(sdkInstance)
            )
            recyclerView.adapter = adapter
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag onCreateView(): " }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        Logger.print { "$logTag onStart() : " }
        try {
            // The observer is added here and removed in onStop so that updates arrive only while
            // the fragment is started. Each start also triggers a fresh load, so the list is
            // refreshed on every return to the screen.
            viewModel.getInboxMessagesLiveData().observe(this, messagesObserver)
            viewModel.loadInboxMessages(filter)
        } catch (e: Exception) {
            Logger.print(1, e) { "$logTag onStart(): " }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            Logger.print { "$logTag onStop() : " }
            viewModel.getInboxMessagesLiveData().removeObserver(messagesObserver)
        } catch (e: java.lang.Exception) {
            Logger.print(1, e) { "$logTag onStop(): " }
        }
    }

    private fun onMessagesReceived(messageList: MessageList?) {
        try {
            // A null list is treated the same as an empty one: both hide the list and show the
            // empty-state text.
            messageList?.let { messages ->

                if (messages.messages.isNotEmpty()) {
                    Logger.print {
                        "${logTag} onMessagesReceived(): messages count = ${messages.messages.size}, " +
                                " will show the messages."
                    }
                    recyclerView.visibility = View.VISIBLE
                    emptyTextView.visibility = View.GONE
                    // The adapter receives a copy of the message list, so later changes to the
                    // MessageList object do not change what the adapter holds.
                    adapter.setMessages(messages.messages.toList())
                    return
                }
            }

            Logger.print { "${logTag} onMessagesReceived(): List is empty, no messages to show." }
            recyclerView.visibility = View.GONE
            emptyTextView.visibility = View.VISIBLE

        } catch (e: Exception) {
            Logger.print(1, e) { "${tag} onMessagesReceived() : " }
        }
    }

    /**
     * One observer instance is kept in a field so that removeObserver in onStop matches the
     * instance added in onStart.
     */
    private val messagesObserver = Observer<MessageList> { model ->
        onMessagesReceived(model)
    }

    /**
     * The `InboxFragment.Factory` companion object provides methods to create instances of [InboxFragment].
     */
    companion object Factory {

        /**
         * Returns an instance of `InboxFragment` using the default SDK instance, without any filter.
         *
         * e.g.
         * val fragment = InboxFragment.newInstance()
         *
         * @return The `InboxFragment` instance.
         */
        @JvmStatic
        fun newInstance(): InboxFragment = newInstance("", "")

        /**
         * Returns an instance of `InboxFragment` using the SDK instance with the given ID, without any filter.
         *
         * e.g.
         * val fragment = InboxFragment.newInstance(appId)
         *
         * @param appId The unique ID of the SDK instance to use.
         * @return The `InboxFragment` instance.
         */
        @JvmStatic
        fun newInstance(appId: String): InboxFragment = newInstance(appId, "")

        /**
         * Returns an instance of `InboxFragment` using the SDK instance with the given ID and the given message
         * filtering tag.
         *
         * @param appId The unique ID of the SDK instance to use.
         * @param filter The filter to apply to the fragment's content.
         * @return The `InboxFragment` instance.
         */
        @JvmStatic
        fun newInstance(appId: String, filter: String = ""): InboxFragment {
            val fragment = InboxFragment()
            val bundle = Bundle().apply {
                // Both keys are always written, with empty strings as the defaults. onCreate
                // treats an empty filter as no filter and an empty app id as the default instance.
                putString("filter", filter)
                putString("moe_app_id", appId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
