/*
 * Shared base for the list adapters below. It holds a context and an item list, reports the item
 * count to RecyclerView, and leaves row inflation and binding to subclasses, which all use one
 * generic ViewHolder.
 */
package com.cynemex.ai25.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {
    public Context context;
    public List<T> items;

    /**
     * Keeps the caller's list reference as given, so later edits to that list appear once
     * RecyclerView is notified.
     */
    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the argument into a new ArrayList, so the adapter no longer follows the caller's
     * list; a null argument throws NullPointerException. Every row is then rebound.
     */
    public void setItems(List<T> items) {
        this.items = new ArrayList<>(items);
        this.notifyDataSetChanged();
    }


    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public abstract ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(@NonNull ViewHolder holder, int position);


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public View getRootView() {
            return rootView;
        }
    }

}
