/*
 * Shows CreationRecordInfo history rows with a title, an introduction, a short timestamp and a
 * drawable chosen by the record's image name, and sends a tapped record to the registered
 * listener. The timestamp string is parsed and reformatted through DateUtil on each bind.
 */
package com.cynemex.ai25.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.database.entity.CreationRecordInfo;
import com.cynemex.ai25.util.DateUtil;

import java.util.List;

public class HistoryRecordAdapter extends BaseRecyclerAdapter<CreationRecordInfo> {
    public OnRecordClickListener itemClickListener;

    public HistoryRecordAdapter(Context context, List<CreationRecordInfo> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CreationRecordInfo m = getItems().get(position);
        TextView tvIntroduction = holder.getRootView().findViewById(R.id.tvContext);
        tvIntroduction.setText(m.getIntroduction());
        TextView tvTitle = holder.getRootView().findViewById(R.id.name);
        tvTitle.setText(m.getTitle());
        TextView tvTime = holder.getRootView().findViewById(R.id.tvTime);
        try {
            // Reformats the stored time string as month-day and 24-hour time, so a parsed date of
            // 7 March 14:05 shows as 03-07 14:05; any exception from parsing or formatting is
            // caught.
            tvTime.setText(DateUtil.formatDate(DateUtil.parseDate(m.getTime()),"MM-dd HH:mm"));
        } catch (Exception e) {
            // On a failure the time view is cleared.
            e.printStackTrace();
            tvTime.setText("");
        }
        ImageView ivImage = holder.getRootView().findViewById(R.id.imgalg);

        holder.getRootView().findViewById(R.id.rootSearchHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current list at the bound position when tapped.
                itemClickListener.onItemClick(getItems().get(position));
            }
        });
        // An image name that matches no drawable gives id 0, which removes the background.
        ivImage.setBackgroundResource(getDrawableId(getContext(),m.getImg()));

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_history_record, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Looks up a drawable id by resource name through Resources.getIdentifier in the MyApplication
     * package; 0 means no drawable was found.
     */
    public final int getDrawableId(Context context, String key) {
        return context.getResources().getIdentifier(key, "drawable",
                MyApplication.getInstance().getPackageName());
    }

    public interface OnRecordClickListener {
        void onItemClick(CreationRecordInfo item);
    }

    public void setOnItemClickListener(OnRecordClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
