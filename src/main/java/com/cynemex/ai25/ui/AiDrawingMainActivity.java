/*
 * Builds the AI drawing form, where the user enters a prompt and a negative prompt, picks a style,
 * aspect ratio, reference degree and reference mode, and may attach one gallery image. Clicks only
 * change fields on the activity, and the generate button reads them all at once. processAIParams
 * checks the prompt and the login, may audit the image, and then calls toDrawing. toDrawing copies
 * the fields into one DrawBean, may audit the prompt text, and hands a DrawingActivity launch to
 * FeatureGate.runWithFeature. mFlagTab marks a pending image audit, and both the generate path and
 * the back button check it.
 */
package com.cynemex.ai25.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.enydkejigs.ltzs.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.cynemex.ai25.databinding.ActivityAiDrawingBinding;
import com.cynemex.ai25.dialog.DialogTipAi2;
import com.cynemex.ai25.dialog.PublicDialog;
import com.cynemex.ai25.entity.CreativeDefaultBean;
import com.cynemex.ai25.entity.DrawBean;
import com.cynemex.ai25.entity.EventRefresh;
import com.cynemex.ai25.entity.IDialogCallBack;
import com.cynemex.ai25.net.BaseDto;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.ai.AiInterface;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.net.constants.SysConfigEnum;
import com.cynemex.ai25.ui.adapter.CreativeStyleAdapter;
import com.cynemex.ai25.util.ChatListStore;
import com.cynemex.ai25.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import login.OneKeyLoginUtils;

import x1.ClickGuard;
import x1.FeatureGate;
import x1.ImageEngines;
import x1.ImageLoader;

/**
 * AI绘画主页
 */
public class AiDrawingMainActivity extends BaseActivity<ActivityAiDrawingBinding> {

    /**
     * Path of the chosen gallery image; toDrawing passes it on as is. It starts as null, addPhoto
     * sets it, and clearImg resets it to an empty string. processAIParams treats null and empty
     * the same, and then skips the image audit.
     */
    private String imagePath;
    /**
     * Holds the dialog from a failed image audit, so its callback can clear the image and reset
     * the button.
     */
    public DialogTipAi2 dialogTipAi2;
    /**
     * Pixel size sent with the request. It always changes together with mRatio in the ratio
     * buttons: 1:1 is 1024x1024, 16:9 is 1280x720, 9:16 is 720x1280.
     */
    public int mWidth = 1024, mHeight = 1024;
    /**
     * Request style tokens, indexed by the adapter's click position. The order must match the ten
     * tiles built in init. For example, tapping the fifth tile (position 4) sends "<anime>".
     */
    public final String[] styleDes = {"<auto>", "<photography>", "<portrait>",
            "<3d cartoon>", "<anime>", "<oil painting>", "<watercolor>", "<sketch>", "<chinese painting>", "<flat illustration>"};   //风格要求
    /**
     * The style token that toDrawing sends. It starts at the first entry and changes only through
     * the style adapter callback.
     */
    private String style = "<auto>";
    /**
     * The ratio label sent as widthBHeight. The ratio buttons keep it in step with mWidth and
     * mHeight.
     */
    private String mRatio = "1:1";//比例
    /**
     * Set only by colorReference to 0, 0.5 or 1, and sent as the degree. Its starting value
     * matches the middle button.
     */
    private float mTagStyle = 0.5f;//0 - 1.0 Tag采样率
    /**
     * Sent as ref_mode; only the tvRepaint and tvRefOnly clicks change it.
     */
    private String ref_mode = "repaint";// "repaint" 或 "refonly"
    private CreativeStyleAdapter adapter;
    /**
     * Character cap for the main prompt, kept by watcher.
     */
    private static final int MAX_NUM = 500;
    /**
     * True from the start of an image audit until its result resets it. While true, a second
     * generate tap returns at once and the back button asks before it finishes the activity.
     */
    public boolean mFlagTab = false;

    /**
     * Starts this activity from any Context, with typeCategory stored under the "type" extra.
     */
    public static void startIntent(Context mContext, int typeCategory) {
        Intent intent = new Intent(mContext, AiDrawingMainActivity.class);
        intent.putExtra("type", typeCategory);
        mContext.startActivity(intent);
    }

    /**
     * Hands the layout id to the base activity.
     */
    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_ai_drawing;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }


    @Override
    public boolean useAdControl() {
        return true;
    }

    @Override
    public void init() {
        viewBinding.tvExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires watcher, so the counter under the prompt updates too.
                viewBinding.etPrompt.setText("大气，海盗船，满月航行，丙烯画");
            }
        });


        // Clearing the image also makes the next generate skip the image audit, because imagePath
        // becomes empty.
        viewBinding.ivDeleteImage.setOnClickListener(v -> clearImg());
        viewBinding.etPrompt.addTextChangedListener(watcher);
        viewBinding.etNegativePrompt.addTextChangedListener(negativeWatcher);
        viewBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewBinding.btnRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without a stored name counts as logged out. They see login dialog 7 and
                // the records screen does not open.
                if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
                    PublicDialog loginDialog = PublicDialog.newInstance(7);
                    loginDialog.setCallBack(new IDialogCallBack() {
                        @Override
                        public void ok(String str) {
                            // ChatListStore decides between one-key login and LoginActivity. The
                            // OneKeyLoginUtils instance is made on first use and reused after
                            // that.
                            if (ChatListStore.isOneKeyLoginEnabled()) {
                                if (oneKeyLoginUtils == null) {
                                    oneKeyLoginUtils = new OneKeyLoginUtils();
                                }
                                oneKeyLoginUtils.login(AiDrawingMainActivity.this);
                            } else
                                startActivity(new Intent(AiDrawingMainActivity.this, LoginActivity.class));
                        }
                    });
                    loginDialog.show(getSupportFragmentManager(), "publicDialog7");

                    return;
                }
                startActivity(new Intent(AiDrawingMainActivity.this, PicRecordManagerActivity.class));
            }
        });

        // clicks() wires the prompt clear button, generate, the degree buttons and the
        // reference-mode buttons.
        clicks();

        adControl.showAd(viewBinding.adContainer, this);
        // Tile order must line up with styleDes, since the click callback reads styleDes by the
        // same position.
        List<CreativeDefaultBean> data = new ArrayList<>();
        data.add(new CreativeDefaultBean(R.mipmap.creative_default, "默认"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_sy, "摄影"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_rxxz, "人像写真"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_kt, "3D卡通"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_dh, "动画"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_yh, "油画"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_sc, "水彩"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_sm, "素描"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_zgh, "中国画"));
        data.add(new CreativeDefaultBean(R.mipmap.creative_bpch, "扁平插画"));
        adapter = new CreativeStyleAdapter(AiDrawingMainActivity.this, data, 0);
        adapter.setOnItemClickListener(new CreativeStyleAdapter.OnStyleSelectListener() {
            @Override
            public void onStyleSelected(int position) {
                style = styleDes[position];
            }
        });
        // Five columns, so the ten style tiles form two rows.
        viewBinding.rvStyle.setLayoutManager(new GridLayoutManager(AiDrawingMainActivity.this, 5));
        viewBinding.rvStyle.setAdapter(adapter);

        // Each ratio button sets mRatio, mWidth and mHeight together and restyles all three
        // buttons. Only the tapped one gets the bordered background, the solid icon and dark text.
        viewBinding.btnRatio1x1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRatio = "1:1";
                mWidth = 1024;
                mHeight = 1024;
                viewBinding.bgRatio1x1.setBackgroundResource(R.drawable.border1_solide_f6f8fa);
                viewBinding.bgRatio16x9.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio6);
                viewBinding.bgRatio9x16.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio6);
                viewBinding.iconRatio1x1.setBackgroundResource(R.drawable.shapebg_429cff_radio5);
                viewBinding.iconRatio16x9.setBackgroundResource(R.drawable.c33429cff_radio5);
                viewBinding.iconRatio9x16.setBackgroundResource(R.drawable.c33429cff_radio5);
                viewBinding.tvRatio1x1.setTextColor(Color.parseColor("#333333"));
                viewBinding.tvRatio16x9.setTextColor(Color.parseColor("#B4B6C0"));
                viewBinding.tvRatio9x16.setTextColor(Color.parseColor("#B4B6C0"));
            }
        });
        viewBinding.btnRatio16x9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRatio = "16:9";
                mWidth = 1280;
                mHeight = 720;
                viewBinding.bgRatio1x1.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio6);
                viewBinding.bgRatio16x9.setBackgroundResource(R.drawable.border1_solide_f6f8fa);
                viewBinding.bgRatio9x16.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio6);
                viewBinding.iconRatio1x1.setBackgroundResource(R.drawable.c33429cff_radio5);
                viewBinding.iconRatio16x9.setBackgroundResource(R.drawable.shapebg_429cff_radio5);
                viewBinding.iconRatio9x16.setBackgroundResource(R.drawable.c33429cff_radio5);
                viewBinding.tvRatio16x9.setTextColor(Color.parseColor("#333333"));
                viewBinding.tvRatio1x1.setTextColor(Color.parseColor("#B4B6C0"));
                viewBinding.tvRatio9x16.setTextColor(Color.parseColor("#B4B6C0"));
            }
        });
        viewBinding.btnRatio9x16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRatio = "9:16";
                mWidth = 720;
                mHeight = 1280;
                viewBinding.iconRatio1x1.setBackgroundResource(R.drawable.c33429cff_radio5);
                viewBinding.iconRatio16x9.setBackgroundResource(R.drawable.c33429cff_radio5);
                viewBinding.iconRatio9x16.setBackgroundResource(R.drawable.shapebg_429cff_radio5);
                viewBinding.bgRatio1x1.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio6);
                viewBinding.bgRatio16x9.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio6);
                viewBinding.bgRatio9x16.setBackgroundResource(R.drawable.border1_solide_f6f8fa);
                viewBinding.tvRatio1x1.setTextColor(Color.parseColor("#B4B6C0"));
                viewBinding.tvRatio16x9.setTextColor(Color.parseColor("#B4B6C0"));
                viewBinding.tvRatio9x16.setTextColor(Color.parseColor("#333333"));
            }
        });

        // Adding an image first passes ClickGuard.check(), and a false result drops the click. It
        // then asks for storage permission, either directly or after tip dialog 26.
        viewBinding.llAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.check()) return;
                // Only when the channel metadata from the manifest matches this one value is the
                // permission tip dialog shown first. Its callback then makes the same permission
                // request.
                if (BaseDto.metadata(AiDrawingMainActivity.this, "UMENG_CHANNEL").toLowerCase().equals("oppo")) {
                    PublicDialog permissionTipDialog = PublicDialog.newInstance(26);
                    permissionTipDialog.setCallBack(text -> requestPhotoPermission());
                    permissionTipDialog.show(getSupportFragmentManager(), "PublicDialog26");
                } else {
                    requestPhotoPermission();
                }
            }
        });

    }


    /**
     * Keeps the negative prompt within MAX_NUM2 and shows its "n/100" counter.
     */
    public TextWatcher negativeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The negative prompt has its own cap, MAX_NUM2 (100 characters).
            if (editable.length() > MAX_NUM2) {
                // Deleting inside afterTextChanged fires the watcher again. For example, pasting
                // 130 characters cuts the text to 100, and the nested call sees length 100 and
                // writes the counter.
                editable.delete(MAX_NUM2, editable.length());
            }
            // An empty field shows plain "0/100". Any other length colors only the leading count
            // digits.
            if (editable.length() == 0) {
                viewBinding.tvNegativeCount.setText("0/" + MAX_NUM2);
            } else {
                String str = editable.length() + "/" + MAX_NUM2;
                SpannableString spanText = new SpannableString(str);
                // The span covers just the digits of the current length. For 42 characters the
                // text is "42/100" and characters 0 to 2 turn dark.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, ("" + editable.length()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字符颜色
                viewBinding.tvNegativeCount.setText(spanText);
            }
        }
    };

    /**
     * 自定义输入框监听
     */
    public TextWatcher watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // onTextChanged方法在EditText的字符内容发生变化的时候被调用
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same trimming as negativeWatcher, but at MAX_NUM. A 520-character paste keeps the
            // first 500, and the re-entrant call then shows "500/500".
            if (s.length() > MAX_NUM) {
                s.delete(MAX_NUM, s.length());
            }
            if (s.length() == 0) {
                viewBinding.tvPromptCount.setText("0/" + MAX_NUM);
            } else {
                String str = s.length() + "/" + MAX_NUM;
                SpannableString spanText = new SpannableString(str);
                // The span length is the digit count of s.length(). At 7 characters only "7" in
                // "7/500" is recolored.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, ("" + s.length()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字符颜色
                viewBinding.tvPromptCount.setText(spanText);
            }

        }

    };

    /**
     * Cap for the negative prompt text, used only by negativeWatcher.
     */
    private static final int MAX_NUM2 = 100;

    /**
     * Wires the controls of the lower form. Each only stores a value or restyles buttons; nothing
     * is sent until generate.
     */
    private void clicks() {
        viewBinding.ivClearPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBinding.etPrompt.setText("");
            }
        });
        // Generate passes ClickGuard.check() first, so a rejected tap never reaches
        // processAIParams.
        viewBinding.tvGenerate.setOnClickListener(v -> {
                    if (!ClickGuard.check()) return;
                    processAIParams();
                }
        );


        // The three degree buttons share colorReference, which maps index 0, 1, 2 to mTagStyle 0,
        // 0.5 and 1.
        viewBinding.tvDegreeLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorReference(0);
            }
        });
        viewBinding.tvDegreeMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorReference(1);
            }
        });
        viewBinding.tvDegreeHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorReference(2);
            }
        });

        // The two mode buttons act as a pair. Each sets ref_mode and swaps the selected and
        // unselected looks of both buttons.
        viewBinding.tvRepaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ref_mode = "repaint";
                viewBinding.tvRepaint.setBackgroundResource(R.drawable.shapebg_429cff_radio5);
                viewBinding.tvRefOnly.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio5);
                viewBinding.tvRepaint.setTextColor(Color.parseColor("#ffffff"));
                viewBinding.tvRefOnly.setTextColor(Color.parseColor("#B4B6C0"));
            }
        });
        viewBinding.tvRefOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ref_mode = "refonly";
                viewBinding.tvRefOnly.setBackgroundResource(R.drawable.shapebg_429cff_radio5);
                viewBinding.tvRepaint.setBackgroundResource(R.drawable.shapebg_f6f8fa_radio5);
                viewBinding.tvRefOnly.setTextColor(Color.parseColor("#ffffff"));
                viewBinding.tvRepaint.setTextColor(Color.parseColor("#B4B6C0"));
            }
        });
    }


    /**
     * Stores the degree for index and highlights only that index's button. An index outside 0 to 2
     * keeps the old mTagStyle and leaves all three buttons unselected.
     */
    private void colorReference(int index) {
        switch (index) {
            case 0:
                mTagStyle = 0f;
                break;
            case 1:
                mTagStyle = 0.5f;
                break;
            case 2:
                mTagStyle = 1f;
                break;
        }

        viewBinding.tvDegreeLow.setBackgroundResource(index == 0 ? R.drawable.shapebg_429cff_radio5 : R.drawable.shapebg_f6f8fa_radio5);
        viewBinding.tvDegreeMid.setBackgroundResource(index == 1 ? R.drawable.shapebg_429cff_radio5 : R.drawable.shapebg_f6f8fa_radio5);
        viewBinding.tvDegreeHigh.setBackgroundResource(index == 2 ? R.drawable.shapebg_429cff_radio5 : R.drawable.shapebg_f6f8fa_radio5);
        viewBinding.tvDegreeLow.setTextColor(index == 0 ? Color.parseColor("#ffffff") : Color.parseColor("#B4B6C0"));
        viewBinding.tvDegreeMid.setTextColor(index == 1 ? Color.parseColor("#ffffff") : Color.parseColor("#B4B6C0"));
        viewBinding.tvDegreeHigh.setTextColor(index == 2 ? Color.parseColor("#ffffff") : Color.parseColor("#B4B6C0"));
    }

    /**
     * Shows the add-image button again, hides the preview, stops Glide's load for that view, and
     * sets imagePath to empty. The next generate then skips the image audit.
     */
    private void clearImg() {
        viewBinding.llAddImage.setVisibility(View.VISIBLE);
        viewBinding.rlImage.setVisibility(View.GONE);
        Glide.with(viewBinding.ivImage).clear(viewBinding.ivImage);
        imagePath = "";
    }

    /**
     * One DrawBean per activity, made on first toDrawing and then overwritten field by field on
     * each later call.
     */
    private DrawBean homeBean;//携带参数


    /**
     * 处理参数
     */
    private void processAIParams() {
        // Checks run in order: a blank trimmed prompt stops first, then a missing login, and only
        // then the image.
        if (TextUtils.isEmpty(viewBinding.etPrompt.getEditableText().toString().trim())) {
            Toast.makeText(AiDrawingMainActivity.this, "请输入图像描述语", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same login rule as the records button, with a toast and no dialog. Generation does
        // not resume by itself after login.
        if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            Toast.makeText(AiDrawingMainActivity.this, "请登录", Toast.LENGTH_SHORT).show();
            if (ChatListStore.isOneKeyLoginEnabled()) {
                if (oneKeyLoginUtils == null) {
                    oneKeyLoginUtils = new OneKeyLoginUtils();
                }
                oneKeyLoginUtils.login(AiDrawingMainActivity.this);
            } else
                startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // With no image, or with the image audit switched off, go straight to the text step.
        // Otherwise the image is audited first and toDrawing() runs only from the callback.
        if (TextUtils.isEmpty(imagePath) || !ChatListStore.isImageAuditEnabled()) {//img审核
            toDrawing();
            return;
        }

        // Guards against a second audit while one is pending. Setting the flag before the request
        // marks the activity busy for the back button.
        if (mFlagTab) return;
        mFlagTab = true;
        viewBinding.tvGenerate.setText("图像内容审核中...");
        // The result arrives through Listener3, and the switch runs through runOnUiThread because
        // it touches views. Codes: -2 = request failed, -1 = image rejected, 1 = passed. Any other
        // code leaves mFlagTab set.
        AiInterface.contextImage(imagePath, new AiInterface.Listener3() {
            @Override
            public void onComplete(int res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (res) {
                            // A failed audit request does not block the user: the flag is reset and
                            // generation goes ahead without the image check.
                            case -2:
                                mFlagTab = false;
                                viewBinding.tvGenerate.setText("生成图像");
                                ToastUtils.showShort("检测敏感词，获取token失败");
                                toDrawing();
                                break;
                            case -1:   //显示敏感词
                                // A rejected image waits for the dialog's ok, which resets the
                                // flag, restores the button text and removes the image. It does
                                // not go on to drawing.
                                dialogTipAi2 = DialogTipAi2.forImage();
                                dialogTipAi2.setCallBack(new IDialogCallBack() {
                                    @Override
                                    public void ok(String str) {
                                        mFlagTab = false;
                                        viewBinding.tvGenerate.setText("生成图像");
                                         clearImg();
                                    }
                                });
                                dialogTipAi2.show(getSupportFragmentManager(), "ditip3");
                                break;
                            case 1:
                                mFlagTab = false;
                                viewBinding.tvGenerate.setText("生成图像");
                                toDrawing();
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the prompt again, so edits made during an image audit are included, and fills homeBean
     * with the current ratio, size, image, degree, mode and style. The count is always 1.
     */
    private void toDrawing() {//跳转页面
        if (homeBean == null) homeBean = new DrawBean();
        homeBean.setContent(viewBinding.etPrompt.getEditableText().toString().trim());
        homeBean.setWidthBHeight(mRatio);
        homeBean.setWidth(mWidth);
        homeBean.setHeight(mHeight);
        homeBean.setCount(1);
        homeBean.setImagePath(imagePath);
        homeBean.setDegree(mTagStyle);
        homeBean.setRef_mode(ref_mode);
        homeBean.setInterfaceType("文本生成图像");
        homeBean.setStyle(style);

        // The text audit runs only when the AITOOL_ENABLE_TEXTCENSOR config is true. If the key is
        // missing it defaults to false, and the launch goes straight to FeatureGate.
        if (CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.getKeyName(), false)) {
            // Same result codes as the image audit. The switch runs on the UI thread because it
            // shows toasts and dialogs.
            AiInterface.contextAudit(viewBinding.etPrompt.getEditableText().toString().trim(), new AiInterface.Listener3() {
                @Override
                public void onComplete(int b) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (b) {
                                // As with the image audit, a failed audit request still goes on
                                // to drawing after the toast.
                                case -2:
                                    ToastUtils.showShort("检测敏感词，获取token失败");
                                    FeatureGate.runWithFeature(AiDrawingMainActivity.this, FeatureEnum.AI_TOOL, () -> {
                                        DrawingActivity.startIntent(AiDrawingMainActivity.this, homeBean, 0);
                                    });
                                    break;
                                case -1:   //显示敏感词
                                    // A rejected prompt only shows the text dialog, whose ok does
                                    // nothing. The user must edit the prompt and tap generate
                                    // again.
                                    final DialogTipAi2 textTipDialog = DialogTipAi2.forText();
                                    textTipDialog.setCallBack(new IDialogCallBack() {
                                        @Override
                                        public void ok(String str) {
                                        }
                                    });
                                    textTipDialog.show(getSupportFragmentManager(), "DialogTipAi2");
                                    break;
                                case 1:
                                    // The launch passes homeBean and 0 to
                                    // DrawingActivity.startIntent, wrapped in
                                    // FeatureGate.runWithFeature with FeatureEnum.AI_TOOL.
                                    FeatureGate.runWithFeature(AiDrawingMainActivity.this, FeatureEnum.AI_TOOL, () -> {
                                        DrawingActivity.startIntent(AiDrawingMainActivity.this, homeBean, 0);
                                    });
                                    break;
                            }
                        }
                    });
                }
            });
        } else FeatureGate.runWithFeature(AiDrawingMainActivity.this, FeatureEnum.AI_TOOL, () -> {
            DrawingActivity.startIntent(AiDrawingMainActivity.this, homeBean, 0);
        });

    }

    @Override
    public void onBackPressed() {
        if (mFlagTab) {
            PublicDialog exitDialog = PublicDialog.newInstance(6);
            exitDialog.setCallBack(new IDialogCallBack() {
                @Override
                public void ok(String str) {
                    AiDrawingMainActivity.this.finish();
                }
            });
            exitDialog.show(getSupportFragmentManager(), "PublicDialog");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AiInterface.mCall != null) {
            AiInterface.mCall.cancel();
            AiInterface.mCall = null;
        }


    }

    /**
     * 相册,打开
     */
    private void addPhoto() {
        // Opens the gallery for images only, one at most, with no camera entry. It uses the image
        // engine from ImageEngines.create().
        PictureSelector.create(AiDrawingMainActivity.this).openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .setImageEngine(ImageEngines.create())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {

                        // An empty result keeps the current image. Otherwise the first item's real
                        // path becomes imagePath and the preview replaces the add button.
                        if (!result.isEmpty()) {
                            imagePath = result.get(0).getRealPath();
                            viewBinding.llAddImage.setVisibility(View.GONE);
                            viewBinding.rlImage.setVisibility(View.VISIBLE);
                            ImageLoader.load(AiDrawingMainActivity.this, imagePath, viewBinding.ivImage);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    /**
     * Runs on the main thread. It finishes this screen when an EventRefresh carries TAG_CREATION
     * and ignores every other path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefresh(EventRefresh eventRefresh) {
        // Any exception here, for example a null path in the event, is printed and swallowed, so
        // the screen stays open.
        try {
            if (null == eventRefresh) return;
            if (eventRefresh.path.equals(EventRefresh.TAG_CREATION)) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The tip banner stays visible while the storage request is open. It is hidden on both consent
     * and reject, and only consent goes on to addPhoto.
     */
    private void requestPhotoPermission() {
        viewBinding.llPermissionTip.setVisibility(View.VISIBLE);
        PermissionUtils.request(this, "存储权限，用于浏览本地图片",
                PermissionUtils.STORAGE_PERMISSIONS,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onConsent() {
                        viewBinding.llPermissionTip.setVisibility(View.GONE);
                        addPhoto();
                    }

                    @Override
                    public void onReject() {
                        viewBinding.llPermissionTip.setVisibility(View.GONE);
                    }
                });
    }
}
