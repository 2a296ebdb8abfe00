/*
 * Lists plain strings as title rows and passes the tapped string to an optional
 * OnNewsClickListener.
 */
package com.cynemex.ai25.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.enydkejigs.ltzs.R;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Null until set, and it can be reset to null through setOnItemClickListener.
     */
    public OnNewsClickListener itemClickListener;

    public NewsAdapter(Context context, List<String> items) {
        super(context, items);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TextView tvTitle = holder.getRootView().findViewById(R.id.tvTitle);
        tvTitle.setText(getItems().get(position));
        // Taps do nothing without a listener; otherwise the string now at the bound position of
        // the current list is reported.
        holder.getRootView().findViewById(R.id.rootSearchHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getItems().get(position));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows come from adapter_news, whose tvTitle and rootSearchHistory views are used by the
        // bind step.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_news, parent, false);
        return new ViewHolder(itemView);
    }


    public interface OnNewsClickListener {
        void onItemClick(String item);
    }

    public void setOnItemClickListener(OnNewsClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
