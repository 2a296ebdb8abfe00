/*
 * Merges two stored lists into one display list. refresh takes a copy of the saved assistants from
 * ChatListStore and appends each create-chat entry as an AiChatBean with empty content. It then
 * hands the combined list to the adapter. A tap turns the tapped bean into a ModelInfo for
 * ChatAiActivity. RefreshEventbus types 1000 and 1001 rerun refresh on the main thread.
 */
package com.cynemex.ai25.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityNotifyChatBinding;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.ModelInfo;
import com.cynemex.ai25.entity.MyCreateChatBean;
import com.cynemex.ai25.entity.RefreshEventbus;
import com.cynemex.ai25.ui.adapter.NotifyChatAdapter;
import com.cynemex.ai25.util.ChatListStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * All stored assistants, then the conversation entries; a tap opens the chat (an entry with an
 * empty prompt and the "dh" tag, as CreateMainChatActivity opens it), the right icon creates a new
 * assistant, and RefreshEventbus(1000) or (1001) reloads the list.
 */
public class NotifyChatActivity extends BaseActivity<ActivityNotifyChatBinding> {
    public NotifyChatAdapter adapter;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_notify_chat;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("全部智能体");
        // The right-hand icon starts CreateChatActivity with an empty string argument.
        setRightImgAddChatZNT(() -> CreateChatActivity.startIntent(this, ""));
        adapter = new NotifyChatAdapter(this, new ArrayList<>());
        // The tag is chosen from modelType alone: "commonChat_x" gives "dh", and any other prefix
        // gives "".
        adapter.setOnItemClickListener(item -> ChatAiActivity.startActivity(this,
                new ModelInfo(item.name, item.modelType, item.essentialinformation, item.content, 1, item.modelType.startsWith("commonChat") ? "dh" : "", 0, "")));
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        try {
            List<AiChatBean> list = ChatListStore.getChatList();
            // Copying keeps the appends below off the list that ChatListStore returned; null,
            // meaning nothing was saved yet, becomes an empty list.
            list = list == null ? new ArrayList<>() : new ArrayList<>(list);
            List<MyCreateChatBean> entries = ChatListStore.loadCreateChatList();
            if (entries != null)
                for (MyCreateChatBean e : entries) {
                    AiChatBean b = new AiChatBean();
                    b.name = e.name;
                    b.essentialinformation = e.essentialinformation;
                    // Entries come after all assistants, so 3 saved assistants and 2 entries give
                    // 5 rows, with the entries at positions 3 and 4.
                    b.content = "";
                    b.modelType = e.modelType;
                    list.add(b);
                }
            adapter.setItems(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEventbus event) {
        if (event.type == 1000 || event.type == 1001) {
            refresh();
        }
    }
}
