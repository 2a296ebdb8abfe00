/*
 * Shows CreationListInfo entries as rows with a title, an introduction and a drawable found by the
 * item's image name, and reports row taps to a registered listener. Rows are inflated from one
 * layout and bound by looking up child views on the generic ViewHolder.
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
import com.cynemex.ai25.database.entity.CreationListInfo;

import java.util.List;

public class CollectAdapter extends BaseRecyclerAdapter<CreationListInfo> {
    public OnItemClickListener itemClickListener;

    public CollectAdapter(Context context, List<CreationListInfo> items) {
        super(context, items);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CreationListInfo m = getItems().get(position);
        TextView tvIntroduction = holder.getRootView().findViewById(R.id.tvContext);
        tvIntroduction.setText(m.getIntroduction());
        TextView tvTitle = holder.getRootView().findViewById(R.id.name);
        tvTitle.setText(m.getTitle());
        ImageView ivImage = holder.getRootView().findViewById(R.id.imgalg);
        // A tap reads the list at click time, using the position captured during binding, so it
        // returns whatever item sits at that index then.
        holder.getRootView().findViewById(R.id.rootSearchHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(getItems().get(position));
            }
        });
        // If no drawable matches the name, the id is 0 and the background is removed.
        ivImage.setBackgroundResource(getDrawableId(getContext(),m.getImage()));


    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_inner_tab, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Resolves a drawable by its resource name through Resources.getIdentifier, searching the
     * package of the MyApplication instance rather than the passed context's package; returns 0
     * when no drawable has that name.
     */
    public final int getDrawableId(Context context, String key) {
        return context.getResources().getIdentifier(key, "drawable",
                MyApplication.getInstance().getPackageName());
    }

    public interface OnItemClickListener {
        void onItemClick(CreationListInfo item);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
