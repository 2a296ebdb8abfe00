/*
 * Shows a fixed grid of eight historical figures and opens an AI chat set up for the one tapped. A
 * separate button opens a screen for creating a custom chat. Both entry points first check for a
 * stored user name. Without one they show PublicDialog type 7, whose confirm button starts one-key
 * login or LoginActivity, as ChatListStore decides. The list is built in code on each init, and
 * each entry's hint text comes from a string resource.
 */
package com.cynemex.ai25.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.databinding.ActivityRoleBinding;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.EventStrImgInputBean;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.entity.ModelInfo;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.ui.adapter.RoleAdapter;
import com.cynemex.ai25.util.ChatListStore;

import java.util.ArrayList;
import java.util.List;

import login.OneKeyLoginUtils;

public class RoleActivity extends BaseActivity<ActivityRoleBinding> {
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_role;
    }

    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void init() {
        setCustomTitle("时空角色");
        adControl.showBannerAd(viewBinding.adContainer,this);
        // The order here is the display order. In the three-column grid the eight entries fill
        // rows of 3, 3 and 2.
        List<EventStrImgInputBean> list = new ArrayList<>();
        list.add(new EventStrImgInputBean("诸葛亮", "鞠躬尽瘁，死而后已", getString(R.string.zgl_hint)));
        list.add(new EventStrImgInputBean("王羲之", "兰亭花无序，此后莫相离", getString(R.string.wyz_hint)));
        list.add(new EventStrImgInputBean("李太白", "天生我材必有用", getString(R.string.lb_hint)));
        list.add(new EventStrImgInputBean("梵高", "充满了艺术追求和内心的挣扎", getString(R.string.fg_hint)));
        list.add(new EventStrImgInputBean("莫奈", "自然光线和色彩的探索大师", getString(R.string.mn_hint)));
        list.add(new EventStrImgInputBean("唐伯虎", "别人笑我太疯癫，我笑他人看不穿", getString(R.string.tbh_hint)));
        list.add(new EventStrImgInputBean("吴道子", "不经意间穿越了时空的画圣", getString(R.string.wdz_hint)));
        list.add(new EventStrImgInputBean("毕加索", "20世纪最有影响力的抽象艺术家", getString(R.string.bjs_hint)));
        roleAdapter = new RoleAdapter(this, list);
        roleAdapter.setOnItemClickListener(new RoleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EventStrImgInputBean item) {
                // The user name is read at tap time, so after logging in from the dialog and
                // coming back, the next tap goes straight to the chat.
                if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    PublicDialog publicDialog = PublicDialog.newInstance(7);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String data) {
                            if (ChatListStore.isOneKeyLogin()) {//需要一键登录
                                // The login helper is created once and reused on later taps.
                                if (null == oneKeyLoginUtils) {
                                    oneKeyLoginUtils = new OneKeyLoginUtils();
                                }
                                oneKeyLoginUtils.login(RoleActivity.this);
                            } else {
                                startActivity(new Intent(RoleActivity.this, LoginActivity.class));
                            }
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog");
                } else {
                    // The model id is "COMMONROLE" plus the display name, e.g. "COMMONROLE李太白", so
                    // two entries with the same name would get the same id. The remaining
                    // arguments are the same fixed values for every role.
                    ModelInfo modelInfo = new ModelInfo(item.name, "COMMONROLE" + item.name, item.context, item.system, 1, "dh", 0, "");
                    ChatAiActivity.startActivity(RoleActivity.this, modelInfo);
                }
            }
        });
        viewBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        viewBinding.recyclerView.setAdapter(roleAdapter);

        viewBinding.tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same login gate as for item taps. Logged-in users go to CreateChatActivity
                // with an empty string argument.
                if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    PublicDialog publicDialog = PublicDialog.newInstance(7);
                    publicDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String data) {
                            if (ChatListStore.isOneKeyLogin()) {//需要一键登录
                                if (null == oneKeyLoginUtils) {
                                    oneKeyLoginUtils = new OneKeyLoginUtils();
                                }
                                oneKeyLoginUtils.login(RoleActivity.this);
                            } else {
                                startActivity(new Intent(RoleActivity.this, LoginActivity.class));
                            }
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "publicDialog");
                } else {
                    CreateChatActivity.startIntent(RoleActivity.this, "");
                }
            }
        });
    }

    /**
     * Assigned in init and kept for the life of the activity. Its click listener is set before it
     * is attached to the RecyclerView.
     */
    public RoleAdapter roleAdapter;
}
