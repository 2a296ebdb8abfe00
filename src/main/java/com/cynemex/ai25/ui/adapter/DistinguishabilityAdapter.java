/*
 * Shows a row of string options with at most one marked as selected; that option gets white text
 * and the selected view state, while the rest use grey text.
 */
package com.cynemex.ai25.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.enydkejigs.ltzs.R;

public class DistinguishabilityAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Defaults to 0, so the first option starts selected.
     */
    public int selectedPosition;

    /**
     * Starts without a context or list; getItemCount reports 0 until items are supplied.
     */
    protected DistinguishabilityAdapter() {
        super(null, null);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TextView tvTitle = holder.getRootView().findViewById(R.id.rootSearchHistory);
        tvTitle.setText(getItems().get(position));

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap rebinds every row, so the previous selection is cleared while the new one
                // is drawn.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        tvTitle.setSelected(selectedPosition == position);
        tvTitle.setTextColor(Color.parseColor(selectedPosition == position ? "#ffffff":"#999999"));
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_stability, parent, false);
        return new ViewHolder(itemView);
    }


    public interface OnSelectListener {

    }

    public void setOnItemClickListener(OnSelectListener listener) {

    }
}
