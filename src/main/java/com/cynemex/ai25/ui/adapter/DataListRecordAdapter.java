/*
 * Lists CreationRecordInfo titles in the adapter_more_fun3 row layout and hands a tapped record to
 * an optional OnRecordClickListener; the list and context are held by BaseRecyclerAdapter.
 */
package com.cynemex.ai25.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.database.entity.CreationRecordInfo;

import java.util.List;

public class DataListRecordAdapter extends BaseRecyclerAdapter<CreationRecordInfo> {
    /**
     * Stays null until setOnItemClickListener is called; until then taps are ignored.
     */
    public OnRecordClickListener itemClickListener;

    public DataListRecordAdapter(Context context, List<CreationRecordInfo> items) {
        super(context, items);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TextView tvTitle = holder.getRootView().findViewById(R.id.tvTitle);
        CreationRecordInfo m = getItems().get(position);
        // A null or empty title clears the view.
        if (!TextUtils.isEmpty(m.getTitle())) {
            tvTitle.setText(m.getTitle());
        } else {
            tvTitle.setText("");
        }

        // The record is looked up again at click time by the position captured at bind time, so it
        // reflects the list as it is then.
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
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_more_fun3, parent, false);
        return new ViewHolder(itemView);
    }


    public interface OnRecordClickListener {
        void onItemClick(CreationRecordInfo item);
    }

    /**
     * Passing null turns tap handling off again.
     */
    public void setOnItemClickListener(OnRecordClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
