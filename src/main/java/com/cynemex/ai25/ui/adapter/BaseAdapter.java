/*
 * Abstract RecyclerView adapter that is generic over item type T and holder type VH, with a setter
 * that accepts an OnSelectStateListener for T.
 */
package com.cynemex.ai25.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import callback.OnSelectStateListener;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public  void setOnSelectStateListener(OnSelectStateListener<T> onSelectStateListener) {
    }
}
