/*
 * Creates or edits a conversation entry (MyCreateChatBean) with a name and intro, kept in
 * ChatListStore's separate create-chat list. An empty type extra means create, and a non-empty one
 * is the modelType of the entry to edit, prefilled from MyApplication.findCreateChatBean. Saving
 * checks that the name is unique in create mode, validates both fields, and replaces or appends
 * the entry. It then saves the list and posts RefreshEventbus(1001), and for a new entry it opens
 * ChatAiActivity on it.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.databinding.ActivityMainCreateChatBinding;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.entity.ModelInfo;
import com.cynemex.ai25.entity.MyCreateChatBean;
import com.cynemex.ai25.entity.RefreshEventbus;
import com.cynemex.ai25.util.ChatListStore;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import utils.ToastUtils2;

public class CreateMainChatActivity extends BaseActivity<ActivityMainCreateChatBinding> {

    private String type = "";
    /**
     * Entry loaded for editing, set only in edit mode; its modelType is reused when saving.
     */
    public MyCreateChatBean aiChatBean;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_main_create_chat;
    }

    public static void startIntent(Context context, String type) {
        Intent intent = new Intent(context, CreateMainChatActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    public void init() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        if (!TextUtils.isEmpty(type)) {
            viewBinding.tvTitle.setText("编辑AI助手");
            aiChatBean = MyApplication.getInstance().findCreateChatBean(type);
            viewBinding.etName.setText(aiChatBean.name);
            viewBinding.etIntro.setText(aiChatBean.essentialinformation);
        }
        viewBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In either mode, a non-empty name or intro makes dialog 6 ask before leaving;
                // with both empty the screen closes at once.
                if (!TextUtils.isEmpty(viewBinding.etIntro.getText().toString()) || !TextUtils.isEmpty(viewBinding.etName.getText().toString())) {
                    PublicDialog publicDialog = PublicDialog.newInstance(6);
                    publicDialog.setDialogCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String type) {
                            finish();
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog");
                } else
                    finish();
            }
        });
        viewBinding.tvSave.setOnClickListener(v -> {
            try {
                // Runs before the empty-field checks; an empty name never matches because of the
                // isEmpty guard, and a JSONException while loading is only printed, so the save
                // continues without this check.
                if (TextUtils.isEmpty(type)) {
                    //新建时检查名称是否重复
                    LinkedList<MyCreateChatBean> aiChatBeans = ChatListStore.loadCreateChatList();
                    if (aiChatBeans != null && aiChatBeans.size() > 0)
                        for (int i = 0; i < aiChatBeans.size(); i++) {
                            if (!TextUtils.isEmpty(viewBinding.etName.getText().toString()) && viewBinding.etName.getText().toString().equals(aiChatBeans.get(i).name)) {
                                ToastUtils2.show(this, "创建过该名称，请重置填写");
                                return;
                            }
                        }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Name is reported before intro; there is no prompt field to validate on this screen.
            if (TextUtils.isEmpty(viewBinding.etName.getText().toString())) {
                ToastUtils2.show(this, "请输入对话名称");
            } else if (TextUtils.isEmpty(viewBinding.etIntro.getText().toString())) {
                ToastUtils2.show(this, "请输入对话简介");
            } else {
                MyCreateChatBean chatBean = new MyCreateChatBean();
                chatBean.essentialinformation = viewBinding.etIntro.getText().toString();
                chatBean.name = viewBinding.etName.getText().toString();
                // A new key combines both fields, e.g. name Trip and intro Plan give
                // commonChatTrip_Plan, so equal names with different intros get different keys;
                // editing reuses the old key.
                if (TextUtils.isEmpty(type))
                    chatBean.modelType = "commonChat" + viewBinding.etName.getText().toString() + "_" + viewBinding.etIntro.getText().toString();
                else
                    chatBean.modelType = aiChatBean.modelType;
                try {
                    LinkedList<MyCreateChatBean> aiChatBeans = ChatListStore.loadCreateChatList();
                    if (aiChatBeans == null) {
                        aiChatBeans = new LinkedList<>();
                    }
                    // On a match the old entry is removed and the new one appended at the end, the
                    // application's createChatBean is updated, and the method returns before the
                    // loop reads past the removal; without a match the bean is added as new.
                    if (!TextUtils.isEmpty(type) && aiChatBeans.size() > 0)
                        for (int i = 0; i < aiChatBeans.size(); i++) {
                            if (aiChatBeans.get(i).modelType.equals(type)) {
                                aiChatBeans.remove(aiChatBeans.get(i));
                                aiChatBeans.add(chatBean);
                                ChatListStore.saveCreateChatList(aiChatBeans);
                                MyApplication.getInstance().createChatBean = chatBean;
                                // Posts 1001, not the 1000 that the assistant editors post after
                                // saving the other list.
                                EventBus.getDefault().post(new RefreshEventbus(1001));
                                finish();
                                return;
                            }
                        }
                    aiChatBeans.add(chatBean);
                    ChatListStore.saveCreateChatList(aiChatBeans);
                    EventBus.getDefault().post(new RefreshEventbus(1001));
                    //页面跳转
                    startActivity(chatBean);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        adControl.showBannerAd(viewBinding.adContainer, this);
    }

    /**
     * Overloads startActivity with a MyCreateChatBean parameter, so it is distinct from
     * Activity.startActivity(Intent); it opens ChatAiActivity with an empty prompt and the dh tag
     * in ModelInfo.
     */
    private void startActivity(MyCreateChatBean chatBean) {
        ChatAiActivity.startActivity(this, new ModelInfo(chatBean.name, chatBean.modelType, chatBean.essentialinformation, "", 1, "dh", 0, ""));
    }

    @Override
    public boolean useAdControl() {
        return true;
    }
}
