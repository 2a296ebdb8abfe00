/*
 * Edits only the prompt of an assistant whose name and intro are supplied by the caller, then
 * stores it in the same ChatListStore list used by CreateChatActivity. A non-empty typeTag extra
 * switches to edit mode, loading the existing entry through MyApplication and prefilling its
 * prompt. Saving builds a fresh AiChatBean and either replaces the entry whose modelType equals
 * typeTag or appends it. It then writes the list back, posts RefreshEventbus(1000) and finishes.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.enydkejigs.ltzs.R;
import com.cynemex.ai25.MyApplication;
import com.cynemex.ai25.databinding.ActivityCreateChat2Binding;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.AiChatBean;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.entity.RefreshEventbus;
import com.cynemex.ai25.util.ChatListStore;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import utils.ToastUtils2;

public class CreateChatActivity2 extends BaseActivity<ActivityCreateChat2Binding> {

    public String name;
    public String intro;
    /**
     * Empty or null means create; otherwise it is the modelType of the entry being edited.
     */
    private String typeTag = "";//修改的type
    public AiChatBean aiChatBean;

    /**
     * Extras are keyed type, type2 and type3 for name, intro and typeTag; init reads them back
     * under the same keys.
     */
    public static void startIntent(Context context, String name, String intro, String typeTag) {
        Intent intent = new Intent(context, CreateChatActivity2.class);
        intent.putExtra("type", name);
        intent.putExtra("type2", intro);
        intent.putExtra("type3", typeTag);
        context.startActivity(intent);
    }


    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_create_chat2;
    }

    @Override
    public void init() {
        if (getIntent() != null) {
            name = getIntent().getStringExtra("type");
            intro = getIntent().getStringExtra("type2");
            typeTag = getIntent().getStringExtra("type3");
            // Only the prompt is prefilled; name and intro always come from the extras, not from
            // the stored entry.
            if (!TextUtils.isEmpty(typeTag)) {
                viewBinding.tvTitle.setText("编辑AI助手");
                aiChatBean = MyApplication.getInstance().findChatBean(typeTag);
                viewBinding.etPrompt.setText(aiChatBean.content);
            }
        }
        viewBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        viewBinding.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        viewBinding.tvSave.setOnClickListener(v -> {
            // Only the prompt is required; intro is stored as received, which may be null if that
            // extra was absent.
            if (TextUtils.isEmpty(viewBinding.etPrompt.getText().toString())) {
                ToastUtils2.show(this, "请输入提示词");
            } else {
                AiChatBean chatBean = new AiChatBean();
                chatBean.content = viewBinding.etPrompt.getText().toString();
                chatBean.essentialinformation = intro;
                // name is dereferenced here, so callers must always pass a non-null value. When it
                // matches the aiznzj string, a fixed name is used instead.
                if (name.equals(getString(R.string.aiznzj))) {
                    chatBean.name = "对话（2）";
                } else {
                    chatBean.name = name;
                }
                // A new key is built from the prompt text, e.g. prompt Hello gives
                // commonHelpHello; edit mode keeps the old key.
                if (TextUtils.isEmpty(typeTag)) {
                    chatBean.modelType = "commonHelp" + viewBinding.etPrompt.getText().toString();
                } else {
                    chatBean.modelType = aiChatBean.modelType;
                }
                try {
                    LinkedList<AiChatBean> aiChatBeans = ChatListStore.loadChatList();
                    if (aiChatBeans == null) {
                        aiChatBeans = new LinkedList<>();
                    }
                    // Edit mode removes the matching entry and appends the new one, moving it to
                    // the end, then returns at once so the removal never disturbs the loop; with
                    // no match the bean is appended as a new entry.
                    if (!TextUtils.isEmpty(typeTag) && aiChatBeans.size() > 0)
                        for (int i = 0; i < aiChatBeans.size(); i++) {
                            if (aiChatBeans.get(i).modelType.equals(typeTag)) {
                                aiChatBeans.remove(aiChatBeans.get(i));
                                aiChatBeans.add(chatBean);
                                ChatListStore.saveChatList(aiChatBeans);
                                MyApplication.getInstance().chatBean = chatBean;
                                EventBus.getDefault().post(new RefreshEventbus(1000));
                                finish();
                                return;
                            }
                        }
                    aiChatBeans.add(chatBean);
                    ChatListStore.saveChatList(aiChatBeans);
                    EventBus.getDefault().post(new RefreshEventbus(1000));
                    // Unlike CreateChatActivity, saving here opens no chat screen, and a save
                    // failure is only printed, with no toast.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by the back icon and the cancel button: dialog 6 guards a non-empty prompt, which in
     * edit mode is usually prefilled, and finishing waits for its ok callback.
     */
    private void exit() {
        if (!TextUtils.isEmpty(viewBinding.etPrompt.getText().toString())) {
            PublicDialog publicDialog = PublicDialog.newInstance(6);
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

    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown in onResume rather than init, so the banner is requested again each time the
        // screen returns to the foreground.
        adControl.showBannerAd(viewBinding.adContainer, this);
    }
}
