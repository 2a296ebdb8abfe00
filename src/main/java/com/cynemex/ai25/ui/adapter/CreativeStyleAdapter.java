/*
 * Shows creative style choices as icon-and-title tiles with one selected entry, marked by a
 * highlighted background and a visible check image. A tap reports the position to the listener and
 * then moves the selection, rebinding only the old and new tiles so the highlight follows.
 */
package com.cynemex.ai25.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.entity.CreativeDefaultBean;

import java.util.List;

public class CreativeStyleAdapter extends BaseRecyclerAdapter<CreativeDefaultBean> {
    public OnStyleSelectListener itemClickListener;
    /**
     * Index of the highlighted tile, set by the constructor and updated on each tap.
     */
    public int selectedPosition;

    public CreativeStyleAdapter(Context context, List<CreativeDefaultBean> items, int selectedPosition) {
        super(context, items);
        this.selectedPosition = selectedPosition;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CreativeDefaultBean m = getItems().get(position);
        holder.getRootView().<RelativeLayout>findViewById(R.id.rootSearchHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the new position before selectedPosition changes. Example:
                // with 2 selected, tapping 5 stores 2, sets 5, and rebinds rows 2 and 5; tapping
                // the row that is already selected rebinds it twice.
                itemClickListener.onStyleSelected(position);
                int lastSelectedPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(lastSelectedPosition);
                notifyItemChanged(selectedPosition);
            }
        });
        ImageView imageView = holder.getRootView().findViewById(R.id.img);
        // Glide fetches the icon asynchronously and fills the image view when it arrives.
        Glide.with(getContext()).load(m.icon)
                .into(imageView);
        TextView textView = holder.getRootView().findViewById(R.id.tv);
        textView.setText(m.title);
        textView.setBackgroundResource(selectedPosition == position ? R.drawable.bottom3_660072ff : R.drawable.bottom_radio3_66);
        holder.getRootView().findViewById(R.id.imgCheck).setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_creative_style, parent, false);
        return new ViewHolder(itemView);
    }


    public interface OnStyleSelectListener {
        void onStyleSelected(int position);
    }

    public void setOnItemClickListener(OnStyleSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
