/*
 * Lists AiChatBean names using its own TitleViewHolder, which caches the title view, and passes a
 * tapped item to the listener given at construction. Unlike the BaseRecyclerAdapter subclasses, it
 * manages its list directly.
 */
package com.cynemex.ai25.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.entity.AiChatBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.TitleViewHolder> {
    public interface OnChatClickListener {
        /**
         * 点击聊天回调
         */
        void onChatClick(AiChatBean item);
    }



    /**
     * Starts empty. Callers replace or edit this public list themselves and must notify the
     * adapter afterwards, because no setter does it for them.
     */
    public List<AiChatBean> items = new ArrayList<>();

    public final OnChatClickListener listener;

    public DataListAdapter(OnChatClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener makes taps do nothing.
     */
    private void dispatchItemClick(AiChatBean item, View view) {
        if (listener == null) return;
        listener.onChatClick(item);
    }


    @Override
    @NotNull
    public TitleViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.adapter_more_fun3, parent, false);
        return new TitleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull TitleViewHolder holder, int position) {
        AiChatBean item = items.get(position);
        holder.titleView.setText(item.name);
        // The click captures the bound item object itself, not its position, so it reports the
        // item that was shown when the row was bound.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(item, view));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            // Looked up once per holder instead of on every bind.
            titleView = itemView.findViewById(R.id.tvTitle);
        }
    }

}
