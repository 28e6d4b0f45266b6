// Stand-in for the MoEngage inbox UI SDK (not served by the registry): only the members the in-tree inbox screen calls.
package com.moengage.inbox.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import inboxmessage.InboxMessage;
import java.util.ArrayList;
import java.util.List;
import sdk.state.SdkInstance;

/** RecyclerView adapter of the inbox list; rows come from the given InboxAdapter. */
public class InboxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final InboxAdapter rows;
    private final List<InboxMessage> messages = new ArrayList<>();

    public InboxListAdapter(Context context, SdkInstance sdkInstance, InboxAdapter rows) {
        this.rows = rows;
    }

    public void setMessages(List<InboxMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(rows.onCreateView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        rows.onBindView(holder.itemView, messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
