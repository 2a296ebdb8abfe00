package com.cynemex.ai25.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityNotifyChatBinding;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.ModelInfo;
import com.cynemex.ai25.entity.RefreshEventbus;
import com.cynemex.ai25.ui.adapter.NotifyChatAdapter;
import com.cynemex.ai25.util.ChatListStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * All stored assistants; a tap opens the chat, the right icon creates a new one, and
 * RefreshEventbus(1000) reloads the list.
 */
public class NotifyChatActivity extends BaseActivity<ActivityNotifyChatBinding> {
    public NotifyChatAdapter adapter;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_notify_chat;
    }

    @Override
    public boolean isUserEvent() {
        return true;
    }

    @Override
    public void init() {
        getCustomTitle("全部智能体");
        setRightImgAddChatZNT(() -> CreateChatActivity.startIntent(this, ""));
        adapter = new NotifyChatAdapter(this, new ArrayList<>());
        adapter.setOnItemClickListener(item -> ChatAiActivity.startActivity(this,
                new ModelInfo(item.name, item.modelType, item.essentialinformation, item.content, 1, "", 0, "")));
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        try {
            List<AiChatBean> list = ChatListStore.getChatList();
            adapter.setItems(list == null ? new ArrayList<>() : list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEventbus event) {
        if (event.type == 1000) {
            refresh();
        }
    }
}
