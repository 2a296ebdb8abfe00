/*
 * Lists saved drawing records. init reads them once from DrawBeanStore, toggles the empty view
 * from the size at that moment and hands the list to the nested RecordAdapter. Binding loads each
 * record's image path through ImageLoader and sets its prompt text and its time, formatted to the
 * minute. Nothing in this class reloads the list while the screen stays open.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.database.DrawBeanStore;
import com.cynemex.ai25.databinding.ActivityPicRecordManagerBinding;
import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.ui.adapter.BaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import x1.ImageLoader;

/**
 * The saved AI drawings (DrawBeanStore), newest first: picture, prompt and time.
 */
public class PicRecordManagerActivity extends BaseActivity<ActivityPicRecordManagerBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_pic_record_manager;
    }

    @Override
    void init() {
        setCustomTitle("绘画记录");
        // The list is read only here, so records saved while this screen is open appear only after
        // it is reopened.
        List<DrawBean> list = DrawBeanStore.list();
        viewBinding.emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerView.setAdapter(new RecordAdapter(this, list));
    }

    static class RecordAdapter extends BaseRecyclerAdapter<DrawBean> {
        /**
         * One formatter per adapter, used only while binding; seconds are dropped, and the time
         * zone is the device default.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        RecordAdapter(Context context, List<DrawBean> items) {
            super(context, items);
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the inflated cell to the parent
            // itself.
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_pic_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DrawBean bean = getItems().get(position);
            // The holder keeps only the root view, so the three child views are looked up again on
            // every bind.
            ImageLoader.load(getContext(), bean.getImagePath(), holder.getRootView().<ImageView>findViewById(R.id.img));
            holder.getRootView().<TextView>findViewById(R.id.tvContent).setText(bean.getContent());
            // getTime is taken as epoch milliseconds when it is wrapped in a Date.
            holder.getRootView().<TextView>findViewById(R.id.tvTime).setText(format.format(new Date(bean.getTime())));
        }
    }
}
