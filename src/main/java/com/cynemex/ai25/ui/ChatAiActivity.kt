/*
 * Keeps an in-memory list of ChatInfo rows for MsgAdapter to draw, filled from the table on start
 * and extended by send. A send appends a user row and an empty assistant row and stores the user
 * row at once. The reply streams into the assistant row through an AiInterface.Listener4, and that
 * row is stored only when the reply ends. The sending flag allows one request at a time and lets
 * onDestroy cancel it, while menu taps and RefreshEventbus events change the stored rows or
 * replace modelInfo.
 */
package com.cynemex.ai25.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynemex.ai25.MyApplication
import com.cynemex.ai25.database.DatabaseSingle
import com.cynemex.ai25.database.entity.ChatInfo
import com.cynemex.ai25.databinding.ActivityChatAiBinding
import com.cynemex.ai25.entity.ModelInfo
import com.cynemex.ai25.entity.RefreshEventbus
import com.cynemex.ai25.net.ai.AiInterface
import com.enydkejigs.ltzs.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.ToastUtils2

/**
 * Chat with one assistant, role or conversation entry (a ModelInfo). Its prompt goes with every
 * message as the system text, the reply streams into the last bubble, and the messages are kept
 * in the ChatInfo table under the modelType. Each send passes the login/trial/pay gate first.
 */
class ChatAiActivity : BaseActivity<ActivityChatAiBinding>() {

    companion object {
        const val EXTRA_MODEL = "EXTRA_MODEL"

        /**
         * init reads the extra back with getSerializableExtra, so it has to be stored under
         * EXTRA_MODEL as a Serializable.
         */
        @JvmStatic
        fun startActivity(context: Context, modelInfo: ModelInfo) {
            val intent = Intent(context, ChatAiActivity::class.java)
            intent.putExtra(EXTRA_MODEL, modelInfo)
            context.startActivity(intent)
        }
    }

    lateinit var modelInfo: ModelInfo
    /**
     * List order is display order; MsgAdapter reads this list directly, so every change needs a
     * notify call.
     */
    val messages = mutableListOf<ChatInfo>()
    private val adapter = MsgAdapter()
    /**
     * True from a send that passed the gate until the final chunk or an error; it blocks a second
     * send and tells onDestroy to cancel.
     */
    var sending = false
    private var avatarRes = R.mipmap.icontp1

    override fun initContentView(savedInstanceState: Bundle?): Int = R.layout.activity_chat_ai

    override fun useEventBus(): Boolean = true

    override fun init() {
        // This has to run first: showModel, setMenu and loadMessages all read the lateinit
        // modelInfo.
        modelInfo = intent.getSerializableExtra(EXTRA_MODEL) as ModelInfo
        showModel()
        setMenu()
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        viewBinding.tvSend.setOnClickListener { send() }
        loadMessages()
    }

    private fun showModel() {
        setCustomTitle(modelInfo.name)
        val app = MyApplication.getInstance()
        val big = app.getAvatarResId(modelInfo.name)
        val small = app.getSmallAvatarResId(modelInfo.name)
        // A value of -1 means no avatar for the name, and bubbles prefer the small picture while
        // the header prefers the big one: with small -1 and big set, both use the big one, and
        // with neither, both fall back to icontp1.
        avatarRes = if (small != -1) small else if (big != -1) big else R.mipmap.icontp1
        viewBinding.ivAvatar.setImageResource(if (big != -1) big else R.mipmap.icontp1)
        viewBinding.tvIntro.text = modelInfo.intro
    }

    /**
     * User assistants get the four-item menu (edit, clear, report, delete); the built-in chat and
     * conversation entries the three-item one (no delete); a role offers creating an assistant.
     * The built-in chat also offers "新对话", which creates a conversation entry.
     */
    private fun setMenu() {
        val type = modelInfo.modelType
        // Only the exact built-in type gets the new-chat button, while the when below also matches
        // types that merely start with commonChat.
        if (type == "commonChat") viewBinding.tvNewChat.apply { visibility = View.VISIBLE; setOnClickListener { CreateMainChatActivity.startIntent(this@ChatAiActivity, "") } }
        when {
            // Order matters here: a COMMONROLE type is matched before the commonChat prefix and
            // never gets the edit menu.
            type.startsWith("COMMONROLE") -> setRightImgAddChatZNT { CreateChatActivity.startIntent(this, "") }
            type.startsWith("commonChat") -> setChatRightEditNoDelete { onMenu(it) }
            else -> setChatRightEdit { onMenu(it) }
        }
    }

    private fun onMenu(tag: Int) {
        val type = modelInfo.modelType
        when (tag) {
            1 -> when {
                // The built-in chat opens its editor with its current name and intro, while other
                // entries pass only their modelType.
                type == "commonChat" -> CreateChatActivity2.startIntent(this, modelInfo.name, modelInfo.intro, "")
                type.startsWith("commonChat") -> CreateMainChatActivity.startIntent(this, type)
                else -> CreateChatActivity.startIntent(this, type)
            }
            // This deletes the stored rows of this modelType and empties the list; the entry
            // itself stays.
            2 -> lifecycleScope.launch {
                DatabaseSingle.getInstance().db.chatInfoDao().deleteChat(type)
                messages.clear()
                adapter.notifyDataSetChanged()
            }
            3 -> startActivity(Intent(this, ReportActivity::class.java))
            // This removes the entry and its rows, posts RefreshEventbus(1000) for subscribers,
            // then closes the screen.
            4 -> lifecycleScope.launch {
                MyApplication.getInstance().removeChatBean(type)
                DatabaseSingle.getInstance().db.chatInfoDao().deleteChat(type)
                EventBus.getDefault().post(RefreshEventbus(1000))
                finish()
            }
        }
    }

    private fun loadMessages() {
        lifecycleScope.launch {
            messages.clear()
            messages.addAll(DatabaseSingle.getInstance().db.chatInfoDao().getChatList(modelInfo.modelType))
            adapter.notifyDataSetChanged()
            scrollToEnd()
        }
    }

    private fun send() {
        val text = viewBinding.etMessage.text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils2.show(this, "请输入内容")
            return
        }
        if (sending) return
        // If loginOrVip returns 0 the send stops here and if it returns 2 PayActivity opens; any
        // other value lets the send go on, and a stopped send leaves the typed text in the box.
        when (loginOrVip()) {
            0 -> return
            2 -> {
                startActivity(Intent(this, PayActivity::class.java))
                return
            }
        }
        sending = true
        viewBinding.etMessage.setText("")
        val question = ChatInfo(modelType = modelInfo.modelType, role = "user", content = text, time = System.currentTimeMillis())
        val answer = ChatInfo(modelType = modelInfo.modelType, role = "assistant", time = System.currentTimeMillis())
        messages.add(question)
        messages.add(answer)
        adapter.notifyDataSetChanged()
        scrollToEnd()
        // Only the question is stored now, because the answer row is inserted only by the final
        // onSucceed; a failed reply therefore leaves a question without an answer in the table.
        lifecycleScope.launch { DatabaseSingle.getInstance().db.chatInfoDao().insert(question) }
        AiInterface.requestResponse3(this, text, modelInfo.prompt, object : AiInterface.Listener4 {
            override fun onError(code: Int, msg: String) = runOnUiThread {
                sending = false
                // The question stays on screen and in the table; only the empty answer bubble is
                // dropped.
                messages.remove(answer)
                adapter.notifyDataSetChanged()
                ToastUtils2.show(this@ChatAiActivity, "发送失败,$msg")
            }

            override fun onToLongError() = runOnUiThread {
                sending = false
                messages.remove(answer)
                adapter.notifyDataSetChanged()
                ToastUtils2.show(this@ChatAiActivity, "内容过长")
            }

            // Codes 0 and 1 append a chunk, so "Hel" then "lo" shows "Hello". Any other code
            // replaces the content with its result, ends the send, counts one CHAT use and stores
            // the answer, so the stored text is only that last result.
            override fun onSucceed(code: Int, result: String) = runOnUiThread {
                if (code == 0 || code == 1) {
                    answer.content += result
                } else {
                    answer.content = result
                    answer.time = System.currentTimeMillis()
                    sending = false
                    AiInterface.sendCounts("CHAT")
                    lifecycleScope.launch { DatabaseSingle.getInstance().db.chatInfoDao().insert(answer) }
                }
                adapter.notifyItemChanged(messages.indexOf(answer))
                scrollToEnd()
            }

            // Nothing happens here: sending is reset by the final branch of onSucceed or by the
            // error callbacks.
            override fun onComplete() {
            }
        })
    }

    private fun scrollToEnd() {
        if (messages.isNotEmpty()) viewBinding.recyclerView.scrollToPosition(messages.size - 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a pending reply is cancelled, and what gets cancelled is whichever call
        // AiInterface.mCall holds at that moment.
        if (sending) AiInterface.mCall?.cancel()
    }

    /** After an edit, the stored entry gives the new name, intro and prompt. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEventbus) {
        // Event 1000 rebuilds the model from the user assistant bean and takes the prompt from its
        // content, while 1001 uses the created-chat bean and keeps the old prompt. modelType and
        // the other fields carry over, and a missing bean leaves everything unchanged.
        val m = modelInfo
        if (event.type == 1000) {
            val bean = MyApplication.getInstance().findChatBean(m.modelType) ?: return
            modelInfo = ModelInfo(bean.name, m.modelType, bean.essentialinformation, bean.content, m.type, m.tag, m.vip, m.other)
        } else if (event.type == 1001) {
            val bean = MyApplication.getInstance().findCreateChatBean(m.modelType) ?: return
            modelInfo = ModelInfo(bean.name, m.modelType, bean.essentialinformation, m.prompt, m.type, m.tag, m.vip, m.other)
        }
        showModel()
    }

    inner class MsgAdapter : RecyclerView.Adapter<MsgAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
            val tvContent: TextView = view.findViewById(R.id.tvContent)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_msg, parent, false))

        override fun getItemCount() = messages.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val msg = messages[position]
            // The item layout's root has to be a LinearLayout for the cast below; user rows sit
            // right with no avatar, and every other role sits left with avatarRes.
            val mine = msg.role == "user"
            (holder.itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
            holder.ivAvatar.visibility = if (mine) View.GONE else View.VISIBLE
            holder.ivAvatar.setImageResource(avatarRes)
            holder.tvContent.text = msg.content
        }
    }
}
