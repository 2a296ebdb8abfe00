/*
 * Shows a form built from the content fields of a CreationListInfo and turns the answers into one
 * request sentence for CreationResultActivity. RecyclerAdapter draws each field by its itemType (1
 * is a choice grid, 2 and 3 are text inputs) and writes every answer into sendRecordData under the
 * key itemType plus title. The generate button, isInputComplete and the row binders all read that
 * same map. Tapping generate checks required fields and the word-count limit, builds sendData,
 * then either asks the user to log in or, after getAiUseCount and ensureUsePay, collects the free
 * text into auditTexts. When the text-censor config is on, minGanCi audits these texts one by one
 * and opens the result screen only after every one passes.
 */
package com.cynemex.ai25.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.enydkejigs.ltzs.R
import com.cynemex.ai25.database.entity.CreationListInfo
import com.cynemex.ai25.databinding.ActivityCreationCopyAifyBinding
import com.cynemex.ai25.dialog.DialogCreation
import com.cynemex.ai25.dialog.DialogTipAi2
import com.cynemex.ai25.dialog.PublicDialog
import com.cynemex.ai25.entity.CreationContentInfo
import com.cynemex.ai25.entity.EventRefresh
import com.cynemex.ai25.ext.ensureUsePay
import com.cynemex.ai25.ext.getAiUseCount
import com.cynemex.ai25.net.AppExecutors
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.net.ai.AiInterface
import com.cynemex.ai25.net.constants.SysConfigEnum
import com.cynemex.ai25.net.util.SharePreferenceUtils
import com.cynemex.ai25.util.ChatListStore
import com.cynemex.ai25.view.RecyclerSpaceItemDecoration
import okhttp3.Call
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import density.DensityUtils
import login.OneKeyLoginUtils
import statusbar.ImmersiveBarHelper

open class CreationCopyAiFYActivity :BaseActivity<ActivityCreationCopyAifyBinding>() {

    companion object{
        /**
         * Puts the form description under "EXTRA_DATA", which init reads back with a non-null
         * assertion, so the screen must be opened with that extra set.
         */
        fun startActivity(context: Context, info: CreationListInfo){
            val intent = Intent(context, CreationCopyAiFYActivity::class.java)
            intent.putExtra("EXTRA_DATA",info)
            context.startActivity(intent)
        }
    }

    /**
     * Set once at the start of init from the intent extra; its content list drives the rows, the
     * required check and the built request.
     */
    protected lateinit var info: CreationListInfo
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.activity_creation_copy_aify
    override fun useEventBus()=true
    /**
     * Cancelled and cleared in onDestroy when it is set.
     */
    var mCall: Call? = null

    /**
     * Set to true just before the audit starts and set back to false when the result screen opens
     * or the block dialog is closed. While it is true, generate taps are ignored and leaving asks
     * for confirmation.
     */
    var mFlagTab =false

    @SuppressLint("SetTextI18n")
    override fun init() {
        // The keyboard stays hidden when the screen opens, and the window resizes when it appears
        // so the lower rows and the generate button can still be reached.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        ImmersiveBarHelper.apply(this)
        // Must come before the adapter and the click handlers, because all of them read info.
        info = intent.getParcelableExtra<Parcelable>("EXTRA_DATA")!! as CreationListInfo
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }


        //选择类字段默认选中第一项
        val choiceFields = info.content.filter { it.itemType == 1 }
        // Choice answers are stored as the option index in string form, so "0" selects the first
        // option. Because of this default, choice fields always have a value and isInputComplete
        // can skip them.
        for (item in choiceFields) {
            sendRecordData[item.itemType.toString() + item.title] = "0"
        }

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        // Each field becomes one row, and its itemType picks the layout registered in
        // RecyclerAdapter.
        adapter.setNewData(info.content.toMutableList())

        viewBinding.tvGenerate.setOnClickListener {
            // mFlagTab is true while the text audit is in progress; repeat taps are
            // ignored until it is cleared.
            if (mFlagTab) {
                return@setOnClickListener
            }
            //是否需要检测字数
            val wordCountFields = info.content.filter { it.itemType != 1 && it.title.contains("字数") && it.notNull }
            // Only the first non-choice required field whose title contains "字数" is limit-checked;
            // if there is none, the 1000 check below is skipped.
            var wordCountField = if (wordCountFields.isNotEmpty()) {
                wordCountFields.first()
            } else {
                null
            }
            //是不是有必输没填
            if (!isInputComplete()) {
                ToastUtils.showShort("请把必填项填写完整！")
                return@setOnClickListener

            }
            // The answer is compared as a number. For example, "1200" is over 1000, so a toast is
            // shown and nothing is sent, while "800" passes.
            if (wordCountField != null && sendRecordData[wordCountField.itemType.toString() + wordCountField.title] != null) {
                val wordCount = sendRecordData[wordCountField.itemType.toString() + wordCountField.title]!!.toInt()
                if (wordCount > 1000) {
                    ToastUtils.showShort("要求字数不能大于1000！")
                    return@setOnClickListener
                }
            }

            // The sentence is built as the form title, then "title为value，" for each field in
            // content order. A form X with choice A set to "a" and text B set to "b" gives
            // "请帮我生成一个X，A为a，B为b" once the trailing comma is cut off.
            sendData = "请帮我生成一个" + info.title + "，"
            var customText = ""
            for (i in info.content) {
                val key = "${i.itemType}${i.title}"
                if (i.itemType == 1) {
                    // The stored index is turned back into option text through the field's data
                    // list.
                    var option = sendRecordData[key]?.let { i.data?.get(it.toInt()) }
                    // The custom option stands for the text typed in its box, which is audited
                    // with the other free text.
                    if (option == getString(R.string.zdy) && customOptionText.isNotEmpty()) {
                        option = customOptionText
                        customText = customOptionText
                    }
                    sendData = sendData + i.title + "为" + option + "，"
                } else {
                    if (!TextUtils.isEmpty(sendRecordData[key])) {
                        sendData = sendData + i.title + "为" + sendRecordData[key] + "，"
                    }
                }
            }
            // Drops the final "，" added after the last part; the title part always adds one, so at
            // least one character is there to remove.
            sendData = sendData.substring(0, sendData.length -1)

            // sendData is built before this check, but a user who is not logged in only gets the
            // login prompt and has to tap generate again after logging in.
            if (!CacheUtils.isLogin()) {
                val publicDialog = PublicDialog.newInstance(7)
                publicDialog.setCallBack {
                    // One helper instance is created lazily and then reused for later login
                    // prompts on this screen.
                    if(ChatListStore.isOneKeyLoginEnabled()){
                        //登录
                        if (oneKeyLoginUtils == null) {
                            oneKeyLoginUtils = OneKeyLoginUtils()
                        }
                        oneKeyLoginUtils!!.login(this)
                    }else{
                        startActivity(Intent(this, LoginActivity::class.java))
                    }

                }
                publicDialog.show(supportFragmentManager, "PublicDialog")
            } else {
                // The audit and navigation only run inside the callbacks of these two checks, so
                // nothing is sent if either of them stops the flow.
                getAiUseCount {
                    ensureUsePay {

                        try {
                            mFlagTab = true
                            viewBinding.tvGenerate.text ="正在检测敏感词..."
                            // A fresh list on each run, so texts from an earlier tap are not
                            // audited again.
                            auditTexts = arrayListOf()
                            val list = info.content.filter { it.itemType != 1 }
                            for (item in list) {
                                val key = "${item.itemType}${item.title}"
                                if (!TextUtils.isEmpty(sendRecordData[key])) {
                                    auditTexts.add(sendRecordData[key]!!)
                                }
                            }
                            if (customText.isNotEmpty()) {
                                auditTexts.add(customText)
                            }
                            // With the censor config off or missing (the default is false), no
                            // audit happens and the result screen opens right away.
                            if (CacheUtils.getConfigBoolean(
                                    SysConfigEnum.AITOOL_ENABLE_TEXTCENSOR.keyName,
                                    false
                                )
                            ) {
                                //如果列表长度是0 直接跳转
                                if (auditTexts.size > 0) {
                                    // The audit chain reads auditTexts[auditIndex], so the index must
                                    // be reset before each run.
                                    auditIndex = 0
                                    minGanCi()
                                } else {
                                    // Only choice fields were filled and no custom text was typed,
                                    // so there is nothing to audit.
                                    mFlagTab = false
                                    viewBinding.tvGenerate.text ="立即生成"
                                    CreationResultActivity.startActivity(this, sendData, info)
                                }

                            } else {
                                mFlagTab = false
                                viewBinding.tvGenerate.text ="立即生成"
                                CreationResultActivity.startActivity(this, sendData, info)
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        // Shown in adContainer; useAdControl returning true opts this screen into ad control.
        adControl.showAd(viewBinding.adContainer, this)

        val showCreation3 =
            SharePreferenceUtils.get("SHOW_CREATION3", false) as Boolean
        // "毕业论文" gets its own tip view; only the other three titles listed show llPaperTip.
        if (info.title == "毕业论文") {
            viewBinding.thesisTip.visibility =View.VISIBLE
        } else {
            viewBinding.llPaperTip.visibility = if (info.title == "论文扩写" || info.title == "开题报告" || info.title =="论文大纲") View.VISIBLE else View.GONE
        }
    }
    /**
     * 存放用户输入的要送检测的数据
     */
    var auditTexts: MutableList<String> = arrayListOf()

    /*
    敏感词
     */
    var auditIndex :Int=0
    /**
     * Audits auditTexts one entry at a time, starting at auditIndex. Precondition: auditTexts is
     * non-empty, which the caller checks. Each result is handled through AppExecutors.runOnUi
     * before the next request is sent.
     */
    fun minGanCi() {
        AiInterface.contextAuditThread(auditTexts[auditIndex]) {
            AppExecutors.runOnUi {
                // -1 means the text was blocked. The chain stops here and mFlagTab stays true
                // until the dialog's callback runs, so generate and back stay guarded while the
                // dialog is up.
                if (it == -1) {
                    val dialog = DialogTipAi2.newInstance()
                    dialog.setCallBack {
                        mFlagTab =false
                        viewBinding.tvGenerate.text="立即生成"
                    }
                    dialog.show(supportFragmentManager, "DialogTipAi2")
                } else {
                    // Only after the last entry passes is the result screen opened; with 3 entries
                    // that is when auditIndex == 2.
                    if (auditIndex == auditTexts.size - 1) {
                        mFlagTab =false
                        viewBinding.tvGenerate.text="立即生成"
                        CreationResultActivity.startActivity(this, sendData, info)
                    } else {
                        // The next request is sent only from inside this callback, so audits run
                        // strictly in order and never overlap.
                        auditIndex++
                        minGanCi()
                    }
                }
            }
        }
    }

    override fun useAdControl() = true

    /**
     * The request text handed to CreationResultActivity. It is rebuilt on every valid tap of
     * generate and read again when the audit chain finishes.
     */
    var sendData = ""
    /**
     * Keyed by itemType followed by title, for example "2主题". Type 1 stores an option index, while
     * types 2 and 3 store the typed text. Two fields with the same type and title would share one
     * entry.
     */
    var sendRecordData = mutableMapOf<String, String>()
    private val adapter = RecyclerAdapter(arrayListOf())
    /**
     * Inner class so that its bind code can read and write the activity's sendRecordData and
     * customOptionText.
     */
    inner class RecyclerAdapter(data: MutableList<CreationContentInfo>) :
        BaseMultiItemQuickAdapter<CreationContentInfo, BaseViewHolder>(data) {
        init {
            // The view type comes from each item's itemType; only 1, 2 and 3 have layouts here.
            addItemType(1, R.layout.item_creation1)
            addItemType(2, R.layout.item_creation2_copyaify)
            addItemType(3, R.layout.item_creation3)
        }

        @SuppressLint("NotifyDataSetChanged", "Recycle")
        override fun convert(helper: BaseViewHolder, item: CreationContentInfo) {
            val options = item.data
            when (helper.itemViewType) {
                //选择
                1 -> {
                    helper.setText(R.id.tvTitle, item.title)

                    val linEditCustom = helper.getView<LinearLayout>(R.id.linEditCustom)

                    val edittext1 = helper.getView<EditText>(R.id.edittext)
                    edittext1.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        // Limits the custom text to 20 characters. Deleting inside this method
                        // calls the watcher again, and the second pass finds the text within the
                        // limit and shows the "n/20" count.
                        override fun afterTextChanged(s: Editable) {

                            if (s.length > 20) {
                                s.delete(20, s.length)
                            }
                            helper.setText(R.id.tvNum, "${s.length}/20")
                            // customOptionText is one field for the whole activity, so the custom
                            // box edited last supplies the text for any choice field set to the
                            // custom option.
                            customOptionText = s.toString()
                        }
                    })
                    val recycleView = helper.getView<RecyclerView>(R.id.recyclerView)
                    val mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                        R.layout.item_creation_select
                    ) {
                        override fun convert(helper: BaseViewHolder, option: String) {
                            helper.setText(R.id.tvName, option)
                            // The stored index of this field's current choice, or null if none is
                            // stored.
                            val nowNum =
                                if (sendRecordData[item.itemType.toString() + item.title] == null) {
                                    null
                                } else {
                                    sendRecordData[item.itemType.toString() + item.title]!!.toInt()
                                }

                            // An option is highlighted when its adapter position equals the stored
                            // index. For example, with "2" stored, the third option gets the
                            // selected background and white text.
                            val flag: Boolean =
                                if (nowNum == null) false else helper.layoutPosition == nowNum
                            helper.setBackgroundResource(
                                R.id.llRootLayout,
                                if (flag) {
                                    R.drawable.oval_item_creation_select1
                                } else {
                                    R.drawable.oval_item_creation_select
                                }
                            )
                            helper.setTextColor(
                                R.id.tvName,
                                if (flag) {
                                    Color.parseColor("#ffffff")
                                } else {
                                    Color.parseColor("#B4B6C0")
                                }
                            )

                            // The custom box is shown only while binding the last option, and only
                            // if that option is the zdy string and is the one selected; otherwise
                            // the box is hidden.
                            if(options!!.size-1 ==helper.layoutPosition){
                                val showCustomBox = option == getString(R.string.zdy) && nowNum !=null && nowNum ==options!!.size-1
                                linEditCustom.visibility = if(showCustomBox)  View.VISIBLE else View.GONE
                            }
                        }
                    }
                    recycleView.layoutManager = GridLayoutManager(context, item.spanCount)
                    recycleView.addItemDecoration(
                        RecyclerSpaceItemDecoration(
                            item.spanCount,
                            DensityUtils.dp2px(context, 4f),
                            DensityUtils.dp2px(context, 6f)
                        )
                    )
                    recycleView.adapter = mAdapter
                    mAdapter.setNewData(options?.toMutableList())
                    // Stores the clicked position as the new answer, then redraws every option so
                    // the old highlight is cleared and the custom box is shown or hidden again.
                    mAdapter.setOnItemClickListener { clickedAdapter, _, position ->
                        //相关数据重新存储在记录表中
                        sendRecordData[item.itemType.toString() + item.title] = position.toString()
                        clickedAdapter.notifyDataSetChanged()
                    }
                }
                //输入框
                2 -> {
                    // setGone(true) hides the view, so the clear button, counter and required mark
                    // appear only when their flags on the item are true.
                    helper.setGone(
                        R.id.llClear,
                        if (item.showClearTextType2) false else true)
                    helper.setGone(R.id.tvNum, if (item.showNumType2) false else true)
                    helper.setText(R.id.tvTitle, item.title)

                    helper.setGone(R.id.tvNotNull, if (item.notNull) false else true)
                    val edittext2 = helper.getView<EditText>(R.id.edittext)
                    edittext2.hint = item.inputPrompt

                    // Clearing the text fires the watcher, which stores the empty value for this
                    // field.
                    helper.getView<View>(R.id.llClear).setOnClickListener {
                        edittext2.setText("")
                    }
                    // A recycled row drops the watcher of the field it showed before and shows
                    // this field's answer.
                    (edittext2.tag as? TextWatcher)?.let { edittext2.removeTextChangedListener(it) }
                    // The order matters: the old watcher is removed first so this setText cannot
                    // write into the previous field's key, and the new watcher is attached after
                    // it so the restored text is not stored again.
                    edittext2.setText(sendRecordData[item.itemType.toString() + item.title])
                    edittext2.tag = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        // When the counter is shown, text longer than maxType2 is cut to fit. For
                        // example, with maxType2 at 50, pasting 60 characters keeps the first 50
                        // and shows "50/50".
                        override fun afterTextChanged(s: Editable) {
                            if (item.showNumType2) {
                                if (s.length > item.maxType2) {
                                    s.delete(item.maxType2, s.length)
                                }
                                helper.setText(R.id.tvNum, "${s.length}/${item.maxType2}")
                            } else {
                                // Without a counter, a maxType2 of -1 or 0 means there is no
                                // length limit.
                                if (item.maxType2 != -1 && item.maxType2!=0) {
                                    if (s.length > item.maxType2) {
                                        s.delete(item.maxType2, s.length)
                                    }
                                }
                            }

                            // Stores the text after any cutting, so the map never holds more than
                            // the limit.
                            sendRecordData[item.itemType.toString() + item.title] = s.toString()

                        }
                    }
                    edittext2.addTextChangedListener(edittext2.tag as TextWatcher)

                    if (item.showNumType2) {
                        helper.setText(R.id.tvNum, "${edittext2.length()}/${item.maxType2}")
                    }
                }
                //输入框
                3 -> {
                    helper.setText(R.id.tvTitle, item.title)
                    helper.setGone(R.id.tvNotNull, if (item.notNull) false else true)
                    // "PPT页数" always shows this view as a "页" unit label; other fields show it
                    // only as a counter when showNumType3 is set.
                    helper.setGone(
                        R.id.tvNumType3,
                        if (item.title == "PPT页数") false else if (item.showNumType3) false else true
                    )
                    if (item.title == "PPT页数") {
                        helper.setText(R.id.tvNumType3, "页")
                        helper.setTextColor(R.id.tvNumType3, Color.parseColor("#333333"))

                    }

                    val edittext3 = helper.getView<EditText>(R.id.edittext)
                    edittext3.hint = item.inputPrompt
                    // As for type 2: the recycled row's old watcher goes and this field's answer shows.
                    (edittext3.tag as? TextWatcher)?.let { edittext3.removeTextChangedListener(it) }
                    edittext3.setText(sendRecordData[item.itemType.toString() + item.title])


                    // A number keyboard is used for count fields, that is, these titles or prompts
                    // that state an upper bound.
                    if (item.title == "字数" || item.title == "PPT页数" || item.inputPrompt!!.contains("字数不要超过") || item.inputPrompt!!.contains(
                            "不超过"
                        )
                    ) {
                        edittext3.setInputType(InputType.TYPE_CLASS_NUMBER)
                    }

                    if (item.showNumType3) {
                        // Shows the count for the restored text before any typing happens.
                        helper.setText(R.id.tvNumType3, "${edittext3.text.toString().length}/${item.maxType3}")
                    }

                    edittext3.tag = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        // Any exception in here is caught and ignored. In that case the store at
                        // the end is skipped, so this change is not recorded.
                        override fun afterTextChanged(s: Editable) {
                            try {
                                // With the counter on, text is cut to maxType3 characters in the
                                // same way as type 2.
                                if (item.showNumType3) {
                                    if (s.length > item.maxType3) {
                                        s.delete(item.maxType3, s.length)
                                    }
                                    helper.setText(R.id.tvNumType3, "${s.length}/${item.maxType3}")

                                } else {
                                    // With no set maximum, the numeric cap is read from
                                    // inputPrompt, and the first phrase found decides how. Each
                                    // branch caps the value, clears a lone "0" and removes a
                                    // leading zero.
                                    if (item.maxType3 == -1 || item.maxType3 == 0) {
                                        if (item.inputPrompt!!.contains("字数不要超过")) {
                                            // The cap is the text between "字数不要超过" and "）". For
                                            // example, a prompt "（字数不要超过800）" gives "800".
                                            val number1 = item.inputPrompt!!.split("字数不要超过")[1].split("）")[0]
                                            if (!TextUtils.isEmpty(s.toString()) && s.toString()
                                                    .toInt() > number1.toInt()
                                            ) {
                                                // An entry above the cap is replaced by the cap, so
                                                // typing 900 against 800 shows "800". This setText
                                                // runs this watcher again on the new text before the
                                                // return.
                                                edittext3.setText(number1)
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }
                                            // A lone "0" is cleared and stored as empty, so a
                                            // required field holding only a zero counts as
                                            // missing.
                                            if (s.length == 1 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText("")
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    ""
                                                return
                                            }

                                            // Removes one leading zero per pass. For example, "05"
                                            // becomes "5", and the re-entered watcher checks the
                                            // result again.
                                            if (s.length > 0 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText(
                                                    s.toString().substring(1, s.toString().length)
                                                )
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }
                                        } else if (item.inputPrompt!!.contains("不超过")) {
                                            // The cap is the text between "不超过" and the next "字".
                                            // For example, "不超过300字" gives "300". This is checked
                                            // after "字数不要超过", which also contains "不超过".
                                            val number2 = item.inputPrompt!!.split("不超过")[1].split("字")[0]

                                            if (!TextUtils.isEmpty(s.toString()) && s.toString()
                                                    .toInt() > number2.toInt()
                                            ) {
                                                edittext3.setText(number2)
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }
                                            if (s.length == 1 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText("")
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    ""
                                                return
                                            }

                                            if (s.length > 0 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText(
                                                    s.toString().substring(1, s.toString().length)
                                                )
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }

                                        } else if (item.inputPrompt!!.contains("小于")) {
                                            // The cap is the text between "小于" and the next "字";
                                            // the value is still allowed to equal the number.
                                            val number2 = item.inputPrompt!!.split("小于")[1].split("字")[0]

                                            if (!TextUtils.isEmpty(s.toString()) && s.toString()
                                                    .toInt() > number2.toInt()
                                            ) {
                                                edittext3.setText(number2)
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }
                                            if (s.length == 1 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText("")
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    ""
                                                return
                                            }

                                            if (s.length > 0 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText(
                                                    s.toString().substring(1, s.toString().length)
                                                )
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }

                                        } else if (item.inputPrompt!!.contains("字以内")) {
                                            // The cap is everything before "字以内". For example,
                                            // "500字以内" gives "500".
                                            val number2 = item.inputPrompt!!.split("字以内")[0]

                                            if (!TextUtils.isEmpty(s.toString()) && s.toString()
                                                    .toInt() > number2.toInt()
                                            ) {
                                                edittext3.setText(number2)
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }
                                            if (s.length == 1 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText("")
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    ""
                                                return
                                            }

                                            if (s.length > 0 && s.toString().substring(0, 1) == "0") {
                                                edittext3.setText(
                                                    s.toString().substring(1, s.toString().length)
                                                )
                                                sendRecordData[item.itemType.toString() + item.title] =
                                                    edittext3.text.toString()
                                                return
                                            }
                                        }
                                    } else {
                                        // A positive maxType3 with no counter only cuts the length
                                        // and does not check the number.
                                        if (s.length > item.maxType3) {
                                            s.delete(item.maxType3, s.length)
                                        }
                                    }
                                }
                                // Reached only when no branch above has already stored and
                                // returned.
                                sendRecordData[item.itemType.toString() + item.title] = s.toString()
                            }catch (e :Exception){

                            }
                        }
                    }
                    edittext3.addTextChangedListener(edittext3.tag as TextWatcher)
                }
            }
        }
    }
    private val strFinal =
        mutableListOf(
            "公众号文章的标题",
            "公众号文章的全文",
            "公众号文章的大纲",
            "公众号文章的灵感",
            "公众号文章的开头段",
            "微信朋友圈文案",
            "微博文案",
            "小红书风格笔记内容",
            "小红书风格种草文案",
            "小红书风格笔记标题"
        )
    /**
     * Set only by the custom-option box. It is read when the request sentence is built and added
     * to the audit texts when used.
     */
    var customOptionText = ""

    /**
     * Delivered on the main thread; useEventBus returning true opts this screen into the bus. Any
     * other path is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefresh(eventRefresh: EventRefresh?) {
        if (eventRefresh != null && eventRefresh.path == EventRefresh.EVENTREFRESH1) {
            finish()
        }
    }

    override fun onBackPressed() {
        // While the audit runs, leaving needs confirmation through dialog type 6.
        if (mFlagTab) {
            val publicDialog = PublicDialog.newInstance(6)
            publicDialog.setCallBack {
                finish()
            }
            publicDialog.show(supportFragmentManager, "PublicDialog")
        } else {
            super.onBackPressed()
        }
    }

    private fun getImageResourceId(resourceName:String):Int{
        return resources.getIdentifier(resourceName,"drawable",packageName)
    }
    @SuppressLint("NotifyDataSetChanged")
    override fun onDestroy() {
        // Cancels both this screen's call and the request held on AiInterface, so an audit still
        // running does not call back into a closed screen.
        super.onDestroy()
        if(mCall != null){
            mCall!!.cancel()
            mCall =null
        }
        // AiInterface.mCall is a single shared slot, so clearing it here also drops any other
        // request stored there.
        if(AiInterface.mCall!=null){
            AiInterface.mCall!!.cancel()
            AiInterface.mCall =null
        }
    }

    private val dialogCreation = DialogCreation.newInstance()
    /**
     * 判断必填项是否都已填写
     */
    private fun isInputComplete(): Boolean {
        // Only text fields are checked, because choice fields always have a default index. A null
        // or empty answer makes the form incomplete, and the first missing one ends the check with
        // false.
        val list = (info.content.filter { it.itemType != 1 && it.notNull })
        for (data in list) {
            val key = "${data.itemType}${data.title}"
            val record = sendRecordData[key]
            if (record.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }
}
