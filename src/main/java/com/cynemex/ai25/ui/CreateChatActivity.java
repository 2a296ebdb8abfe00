/*
 * Lets the user create a new assistant entry or edit an existing one, kept in the list that
 * ChatListStore loads and saves. The launching type extra selects the mode: empty means create,
 * and any other value is the modelType of the entry to edit, which is looked up through
 * MyApplication to prefill name, intro and prompt. Saving validates the three fields and builds a
 * fresh AiChatBean. It then writes the whole list back and posts RefreshEventbus(1000), and in
 * create mode it opens ChatAiActivity on the new entry before finishing.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.databinding.ActivityCreateChatBinding;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.entity.ModelInfo;
import com.cynemex.ai25.entity.RefreshEventbus;
import com.cynemex.ai25.util.ChatListStore;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import utils.ToastUtils2;

public class CreateChatActivity extends BaseActivity<ActivityCreateChatBinding> {

    /**
     * Empty in create mode; in edit mode it holds the modelType of the entry being edited, used
     * both to look it up and to find it again in the stored list.
     */
    private String type = "";
    /**
     * Entry loaded for editing, set only when type is non-empty; its modelType is carried over to
     * the rebuilt bean so the edited entry keeps its key.
     */
    public AiChatBean aiChatBean;
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_create_chat;
    }

    /**
     * Pass an empty or null type to create, or an existing entry's modelType to edit it.
     */
    public static void startIntent(Context context, String type) {
        Intent intent = new Intent(context, CreateChatActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    public void init() {
        if (getIntent() != null) {
            // getStringExtra may yield null; TextUtils.isEmpty below treats null like an empty
            // string, so a missing extra means create mode.
            type = getIntent().getStringExtra("type");
        }
        if (!TextUtils.isEmpty(type)) {
            viewBinding.ivTitle.setImageResource(R.mipmap.cjyyedit);
            aiChatBean = MyApplication.getInstance().findChatBean(type);
            viewBinding.etName.setText(aiChatBean.name);
            viewBinding.etIntro.setText(aiChatBean.essentialinformation);
            viewBinding.etPrompt.setText(aiChatBean.content);
        }
        viewBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: create mode with any field typed shows dialog 17 and finishes
                // only on its ok callback; edit mode always shows dialog 18; create mode with all
                // three fields empty finishes at once.
                if (TextUtils.isEmpty(type) && (!TextUtils.isEmpty(viewBinding.etIntro.getText().toString()) || !TextUtils.isEmpty(viewBinding.etName.getText().toString()) || !TextUtils.isEmpty(viewBinding.etPrompt.getText().toString()))) {
                    PublicDialog publicDialog = PublicDialog.newInstance(17);
                    publicDialog.setDialogCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String type) {
                            finish();
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog");
                } else if (!TextUtils.isEmpty(type)) {
                    PublicDialog publicDialog = PublicDialog.newInstance(18);
                    publicDialog.setDialogCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String type) {
                            finish();
                        }
                    });
                    publicDialog.show(getSupportFragmentManager(), "PublicDialog");
                } else {
                    finish();
                }
            }
        });
        viewBinding.tvSave.setOnClickListener(v -> {
            try {
                if (TextUtils.isEmpty(viewBinding.etName.getText().toString())) {
                    ToastUtils2.show(this, "请输入智能体名称");
                    return;
                } else if (TextUtils.isEmpty(type)) {
                    //新建时检查名称是否重复
                    LinkedList<AiChatBean> aiChatBeans = ChatListStore.loadChatList();
                    // A JSONException from loading is only printed by the catch below, so saving
                    // then goes on without this name check; the comparison is exact and
                    // case-sensitive, so Writer and writer count as different names.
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
            // Fields are checked in the order name, intro, prompt, and only the first empty one is
            // reported.
            if (TextUtils.isEmpty(viewBinding.etName.getText().toString())) {
                ToastUtils2.show(this, "请输入智能体名称");
            } else if (TextUtils.isEmpty(viewBinding.etIntro.getText().toString())) {
                ToastUtils2.show(this, "请输入智能体简介");
            } else if (TextUtils.isEmpty(viewBinding.etPrompt.getText().toString())) {
                ToastUtils2.show(this, "请输入提示词指令");
            } else {
                AiChatBean chatBean = new AiChatBean();
                chatBean.content = viewBinding.etPrompt.getText().toString();
                chatBean.essentialinformation = viewBinding.etIntro.getText().toString();
                chatBean.name = viewBinding.etName.getText().toString();
                // A new entry's key is derived from its name, e.g. name Writer gives modelType
                // commonHelpWriter; in edit mode the old key is reused.
                if (TextUtils.isEmpty(type))
                    chatBean.modelType = "commonHelp" + viewBinding.etName.getText().toString();
                else
                    chatBean.modelType = aiChatBean.modelType;
                try {
                    LinkedList<AiChatBean> aiChatBeans = ChatListStore.loadChatList();
                    // A store with nothing saved is treated as an empty list so the append below
                    // still works.
                    if (aiChatBeans == null) {
                        aiChatBeans = new LinkedList<>();
                    }
                    // Edit mode replaces the matching entry by removing it and appending the new
                    // bean, so the edited entry moves to the end of the list; the loop returns
                    // right after the removal, so shifted indexes are never visited. If no entry
                    // matches, control falls through and the bean is appended as a new one.
                    if (!TextUtils.isEmpty(type) && aiChatBeans.size() > 0)
                        for (int i = 0; i < aiChatBeans.size(); i++) {
                            if (aiChatBeans.get(i).modelType.equals(type)) {
                                aiChatBeans.remove(aiChatBeans.get(i));
                                aiChatBeans.add(chatBean);
                                ChatListStore.saveChatList(aiChatBeans);
                                // Also updates the application's current chatBean so code reading
                                // it sees the edited values.
                                MyApplication.getInstance().chatBean = chatBean;
                                EventBus.getDefault().post(new RefreshEventbus(1000));
                                finish();
                                return;
                            }
                        }
                    aiChatBeans.add(chatBean);
                    ChatListStore.saveChatList(aiChatBeans);
                    EventBus.getDefault().post(new RefreshEventbus(1000));
                    // Only a newly created assistant is opened in ChatAiActivity; its ModelInfo
                    // carries the name, key, intro and prompt.
                    if (TextUtils.isEmpty(type)) {
                        ChatAiActivity.startActivity(this, new ModelInfo(chatBean.name, chatBean.modelType, chatBean.essentialinformation, chatBean.content, 1, "", 0, ""));
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils2.show(this, "保存失败");
                }
            }
        });
        viewBinding.tvExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites whatever prompt the user typed with a fixed sample prompt.
                viewBinding.etPrompt.setText("#应用身份\n" +
                        "你是我的合同大师，你会撰写各种合同\n" +
                        "\n" +
                        "#能力&任务\n" +
                        "你熟悉各种合同的编写，并且得到的专业的认可，有法律效应，内容编写正式得体。你能帮我编写一份合同，内容专业，叙述考虑到了多种可能发生的情况，符合法律规范，有法律效应。\n" +
                        "\n" +
                        "#输入约束\n" +
                        "你的合同编写，是具有法律效应的，不是简单的编写，是真实得体的。");

            }
        });
        // The banner is attached once, after all listeners are set up.
        adControl.showBannerAd(viewBinding.adContainer, this);
    }

    @Override
    public boolean useAdControl() {
        return true;
    }
}
