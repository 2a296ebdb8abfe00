package com.cynemex.ai25.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.IntentUtils
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.database.entity.CreationRecordInfo
import com.cynemex.ai25.databinding.ActivityCreationResultBinding
import com.cynemex.ai25.dialog.DialogTipAi2
import com.cynemex.ai25.dialog.PublicDialog
import com.cynemex.ai25.entity.EventRefresh
import com.cynemex.ai25.entity.IDialogCallBack2
import com.cynemex.ai25.entity.RefreshHistoryEventBus
import com.cynemex.ai25.ext.ensureWriteAndReadPermission
import com.cynemex.ai25.ext.toast
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.net.ai.AiInterface
import com.cynemex.ai25.net.constants.FeatureEnum
import com.cynemex.ai25.net.constants.SysConfigEnum
import com.cynemex.ai25.net.util.SharePreferenceUtils
import com.cynemex.ai25.util.ChatListStore
import com.cynemex.ai25.util.DateUtil
import java.io.File
import java.util.Date
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import utils.ToastUtils2

class CreationResultActivity : BaseActivity<ActivityCreationResultBinding>() {

    /**
     * Screen state read by onBackPressed and onDestroy: 0 means no result is saved yet, so back
     * asks for confirmation; 1 means the result was stored, so onDestroy posts EventRefresh; 3
     * means leave at once without the dialog.
     */
    private var mNum = 0
    /**
     * Set once the screen is being left on purpose; onError checks it so a late failure does not
     * toast or call onBackPressed again.
     */
    var leaving = false
    var mSendText = ""//发送的文字
    /**
     * Text used by export and copy: while streaming it holds only the latest chunk, and after
     * completion the whole result with the marker suffix.
     */
    private var mData = ""

    /**
     * Streamed chunks are appended here; the final callback replaces it with the complete result
     * plus the marker.
     */
    private var resultData = ""
    private lateinit var info: CreationListInfo
    var file: File? = null
    override fun initContentView(bundle: Bundle?): Int {
        return R.layout.activity_creation_result
    }

    override fun useAdControl(): Boolean {
        return true
    }

    companion object {
        /**
         * Both extras are read with !! in init, so callers must pass a non-null prompt and a
         * Parcelable info, or the screen crashes on start.
         */
        fun startActivity(context: Context, str: String, info: CreationListInfo) {
            val intent = Intent(context, CreationResultActivity::class.java)
            intent.putExtra("EXTRA_DATA", str)
            intent.putExtra("EXTRA_DATA_CHAT_STR", info)
            context.startActivity(intent)
        }
    }

    /**
     * The audit callback is switched to the UI thread before it touches views or dialogs. Code 1
     * starts generation; -1 and -2 set mNum to 3 so onBackPressed closes without the confirmation
     * dialog. Any other code does nothing and leaves the screen waiting.
     */
    private fun auditThenRequest() {
        AiInterface.contextAudit(mSendText) { i ->
            runOnUiThread {
                when (i) {
                    1 -> {
                        net()
                    }

                    -1 -> {
                        val ai = DialogTipAi2.newInstance()
                        ai.setOnConfirmListener { _ ->
                            leaving = true
                            mNum = 3
                            onBackPressed()
                        }
                        ai.show(supportFragmentManager, "DialogTipAiFirst222")
                    }

                    -2 -> {
                        ToastUtils.showShort("检测敏感词，获取token失败,请稍后重试")
                        leaving = true
                        mNum = 3
                        onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Opens a text-share intent for mData, so sharing before completion sends only the last
     * streamed chunk.
     */
    fun export() {
        startActivity(IntentUtils.getShareTextIntent(mData))
    }

    /**
     * getIdentifier returns 0 when no drawable has this name, and that 0 is passed to
     * setImageResource.
     */
    private fun getImageResourceId(imageName: String): Int {
        // 将字符串转换为资源 ID
        return resources.getIdentifier(imageName, "drawable", packageName)
    }

    /**
     * Generation starts first and runs asynchronously, so the prompt and time labels are filled
     * while the request is pending.
     */
    private fun initData() {
        if (CacheUtils.getConfigBoolean(SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName, false)) auditThenRequest()
        else net()


        viewBinding.i.text = mSendText


        // Both date strings are built from the current time. A formatting or parsing exception is
        // only logged and leaves label j unchanged.
        try {
            val dateSimpleTitle = DateUtil.format(
                DateUtil.toDate(System.currentTimeMillis()),
                "yyyy-MM-dd"
            )
            if (DateUtil.isSameDay(
                    DateUtil.format(
                        DateUtil.toDate(System.currentTimeMillis()),
                        "yyyy-MM-dd"
                    ), dateSimpleTitle
                )
            ) {
                viewBinding.j.text = ChatListStore.formatChatTime(
                     System.currentTimeMillis(),  DateUtil.format(
                        Date(System.currentTimeMillis()),
                        "HH:mm"
                    )
                )
            } else {
                viewBinding.j.text =
                    DateUtil.format(DateUtil.toDate(System.currentTimeMillis()), "MM-dd HH:mm")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Streaming request: onSucceed is called repeatedly, and the code value tells partial chunks
     * from the final text.
     */
    private fun net() {
        AiInterface.requestResponse3(
            this,
            mSendText, "", object : AiInterface.Listener4 {
                override fun onError(code: Int, msg: String) {
                    // On a real failure, mNum 3 lets onBackPressed finish directly instead of
                    // asking for confirmation.
                    if (!leaving) {
                        ToastUtils2.show(this@CreationResultActivity, "生成失败,$msg")
                        mNum = 3
                        onBackPressed()
                    }
                }

                override fun onToLongError() {

                }

                override fun onSucceed(code: Int, result: String) {
                    // Callbacks that arrive after the screen starts finishing are dropped, so
                    // closed views are not updated.
                    if (isFinishing) {
                        return
                    }
                    // Codes 0 and 1 are partial chunks. The scroll is posted so it runs after the
                    // new text is laid out and reaches the real bottom.
                    if (code == 0 || code == 1) {
                        //生成中
                        resultData = resultData + result
                        mData = result
                        viewBinding.h.text = resultData
                        viewBinding.f.post {
                            viewBinding.f.fullScroll(
                                ScrollView.FOCUS_DOWN
                            )
                        }
                    } else {
                        //生完成
                        resultData = "$result\n（AI生成）"
                        mData = resultData

                        // The suffix "\n（AI生成）" is exactly 7 characters, so the span colours only
                        // that marker red. For example, result "abc" gives length 10 and the span
                        // covers 3 to 10.
                        val spannableString = SpannableString(resultData)

                        // 设置颜色
                        spannableString.setSpan(ForegroundColorSpan(Color.RED),
                            resultData.length - 7,
                            resultData.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        viewBinding.h.text = spannableString
                        // Views c and g appear only after completion; g then becomes the exit path
                        // without the dialog.
                        viewBinding.c.visibility = View.VISIBLE
                        viewBinding.g.visibility = View.VISIBLE
                        // Saving runs in lifecycleScope, so it is cancelled if the screen is
                        // destroyed first. mNum becomes 1 only after every step has run, so until
                        // then back still asks for confirmation and onDestroy posts no refresh.
                        lifecycleScope.launch {
                            val entity = CreationRecordInfo(
                                infoId = info.id,
                                entryTitle = info.title,
                                messageContent = mSendText,
                                responseContent = resultData,
                                timestamp = System.currentTimeMillis(),
                                userName = CacheUtils.getUserPassword().userName,
                                image = info.image,
                                introduction = info.introduction,
                                backImage = info.backImage,
                            )
                            DatabaseSingle.getInstance().db.creationRecordInfoDao().insert(entity)


                            // The same info object received through the intent is modified and
                            // written back, marking this entry as having history.
                            info.history = true
                            info.messageContent = mSendText
                            info.historyTime = System.currentTimeMillis()
                            DatabaseSingle.getInstance().db.creationListInfoDao().update(info)
                            AiInterface.sendCounts(FeatureEnum.AI_TOOL.name)
                            EventBus.getDefault().post(RefreshHistoryEventBus())
                            SharePreferenceUtils.put(
                                "SHOW_CREATION3", true
                            )
                            mNum = 1
                        }
                    }
                }


                override fun onComplete() {

                }
            })
    }


    /**
     * mSendText and info must be read before getImageResourceId and initData, which both depend on
     * them.
     */
    override fun init() {
        findViewById<ImageView>(R.id.imgClickFinish).setOnClickListener { onBackPressed() }
        mSendText = intent.getStringExtra("EXTRA_DATA")!!
        info = intent.getParcelableExtra("EXTRA_DATA_CHAT_STR")!!
        file = ChatListStore.createFile(this, ".txt", info.title)

        viewBinding.g.setOnClickListener {
            // Leaves without the confirmation; a saved result (mNum 1) still posts its refresh.
            if (mNum != 1) mNum = 3
            onBackPressed()
        }

        viewBinding.b.setImageResource(getImageResourceId(info.backImage))




        initData()
        // View k is shown while permission is requested and hidden on both grant and denial.
        viewBinding.e.setOnClickListener {
            viewBinding.k.visibility = View.VISIBLE
            ensureWriteAndReadPermission(
                this, {
                    export()
                    viewBinding.k.visibility = View.GONE
                }, {
                    viewBinding.k.visibility = View.GONE
                }
            )
        }




        // Copies mData, so copying before completion copies only the latest streamed chunk.
        viewBinding.d.setOnClickListener {
            ChatListStore.copyToClipboard(this, mData)
            toast(this, "复制成功")
        }


        adControl.showAd(viewBinding.a,  this)
    }

    /**
     * With mNum 0, back only opens the confirmation dialog, and cancelling it keeps the screen.
     * Any other value lets the default back handling finish the activity.
     */
    override fun onBackPressed() {
        if (mNum == 0) {
            val dialog = PublicDialog.newInstance(6)
            dialog.setCallBack(object : IDialogCallBack2 {
                // Marking leaving before finish keeps a pending onError from acting on a closing screen.
                override fun ok(txt: String) {
                    leaving = true
                    finish()
                }

                override fun cancel() {

                }

            })
            dialog.show(supportFragmentManager, "PublicDialog6")
        } else {
            super.onBackPressed()

        }

    }

    /**
     * The refresh is posted only when the result was fully saved (mNum 1), before the base cleanup
     * runs.
     */
    override fun onDestroy() {
        if (mNum == 1) {
            EventBus.getDefault().post(EventRefresh(EventRefresh.EVENTREFRESH1))
        }
        super.onDestroy()
    }


}
