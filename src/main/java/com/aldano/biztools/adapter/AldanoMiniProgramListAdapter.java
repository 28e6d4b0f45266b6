package com.aldano.biztools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.biztools.bean.AldanoMiniProgramItemBean;

import java.util.List;

/**
 * Rows of AldanoMiniProgramListActivity: each mini program's name over its description.
 */
public class AldanoMiniProgramListAdapter extends RecyclerView.Adapter<AldanoMiniProgramListAdapter.ViewHolder> {
    private final List<AldanoMiniProgramItemBean> items;
    private final Context context;

    public AldanoMiniProgramListAdapter(List<AldanoMiniProgramItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AldanoMiniProgramItemBean item = items.get(position);
        holder.name.setText(item.getMiniProgramName());
        holder.desc.setText(item.getMiniProgramDesc());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView desc;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            desc = itemView.findViewById(android.R.id.text2);
        }
    }
}
