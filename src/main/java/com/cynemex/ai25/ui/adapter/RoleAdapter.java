/*
 * Shows a grid of roles from a list handed in at construction; no method in this adapter replaces
 * that list. Each bind resolves the avatar from the role name through MyApplication and sets the
 * name and motto from the bean. It also installs a click handler that checks for the listener only
 * at tap time.
 */
package com.cynemex.ai25.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.entity.EventStrImgInputBean;

import java.util.List;

/**
 * Grid cell per role: its avatar, name and motto; a tap hands the role to the listener.
 */
public class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is kept by reference, so rows added to it from outside appear only after
     * the owner calls a notify method.
     */
    private final List<EventStrImgInputBean> items;
    /**
     * Null until setOnItemClickListener runs; taps before that do nothing.
     */
    private OnItemClickListener listener;

    public RoleAdapter(Context context, List<EventStrImgInputBean> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(EventStrImgInputBean item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_role, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EventStrImgInputBean item = items.get(position);
        // The drawable id comes from the role's name on every bind, not from a field of the bean.
        holder.img.setImageResource(MyApplication.getInstance().getAvatarResId(item.name));
        holder.tvName.setText(item.name);
        holder.tvContext.setText(item.context);
        // The listener is read at tap time, so setting it after the grid is drawn still takes
        // effect; the captured item is the one bound at this position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three child views once per inflated cell, so a bind only assigns their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView tvName;
        final TextView tvContext;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tvName = itemView.findViewById(R.id.tvName);
            tvContext = itemView.findViewById(R.id.tvContext);
        }
    }
}
