/*
 * Lists AiChatBean entries with a name and essential information text in a chat row, and hands a
 * tapped entry to an optional OnChatClickListener. It is a BaseRecyclerAdapter version of
 * DataListAdapter's chat list, with a second line of text.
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
import com.cynemex.ai25.entity.AiChatBean;

import java.util.List;

public class NotifyChatAdapter extends BaseRecyclerAdapter<AiChatBean> {
    public OnChatClickListener itemClickListener;

    public NotifyChatAdapter(Context context, List<AiChatBean> items) {
        super(context, items);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TextView tvTitle = holder.getRootView().findViewById(R.id.name);
        AiChatBean m = getItems().get(position);
        // A null or empty name clears the view.
        if (!TextUtils.isEmpty(m.name)) {
            tvTitle.setText(m.name);
        } else {
            tvTitle.setText("");
        }
        TextView tvContent = holder.getRootView().findViewById(R.id.tvContent);
        // Unlike the name, this text is set directly, with no empty check.
        tvContent.setText(m.essentialinformation);
        // Taps without a listener are ignored; otherwise the entry at the bound position is read
        // from the list as it stands at click time.
        holder.getRootView().findViewById(R.id.rootSearchHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onChatClick(getItems().get(position));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_notify_chat, parent, false);
        return new ViewHolder(itemView);
    }


    public interface OnChatClickListener {
        /**
         * 点击聊天回调
         */
        void onChatClick(AiChatBean item);
    }

    /**
     * Replaces any earlier listener; null turns tap handling off.
     */
    public void setOnItemClickListener(OnChatClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
