package com.cynemex.ai25.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cynemex.ai25.net.AppExecutors
import com.cynemex.ai25.net.BaseDto
import com.cynemex.ai25.net.CacheUtils
import com.cynemex.ai25.net.HttpUtils
import com.cynemex.ai25.net.InterfaceManager.LoginNet
import com.cynemex.ai25.net.common.CommonApiService
import com.cynemex.ai25.ui.BaseActivity
import com.cynemex.ai25.ui.PayActivity
import com.cynemex.ai25.util.PermissionUtils
import utils.ToastUtils2

/**
 * Runs block when a user is logged in; otherwise BaseActivity.loginOrVip shows the login prompt.
 */
fun BaseActivity<*>.ensureLogin(block: () -> Unit) {
    if (TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) loginOrVip() else block()
}

/**
 * Fetches the logged-in user's use count from the server into the cache that
 * BaseActivity.loginOrVip reads, then runs block on the main thread. Without an answer it only
 * shows the reason.
 */
fun Activity.getAiUseCount(act: Activity = this, block: () -> Unit) {
    val userName = CacheUtils.getUserPassword().getUserName()
    AppExecutors.runNetworkIO {
        val response = HttpUtils.getInstance().getService(CommonApiService::class.java).getUseCount(BaseDto())
        act.runOnUiThread {
            if (response.success()) {
                LoginNet.saveUseCount(userName, response.data)
                block()
            } else {
                toast(act, response.msg)
            }
        }
    }
}

/**
 * The trial/pay gate: runs block while the user is a VIP, charging is off or the use count is below
 * FREE_TRIALS; otherwise opens PayActivity. The use is counted when the AI work completes.
 */
fun BaseActivity<*>.ensureUsePay(act: BaseActivity<*> = this, block: () -> Unit) {
    when (act.loginOrVip()) {
        1 -> block()
        2 -> act.startActivity(Intent(act, PayActivity::class.java))
    }
}

fun ensureWriteAndReadPermission(activity: Activity, onGranted: () -> Unit, onDenied: () -> Unit) {
    PermissionUtils.request(activity, "存储权限，用于导出文本", PermissionUtils.STORAGE_PERMISSIONS,
        object : PermissionUtils.PermissionCallback {
            override fun onConsent() = onGranted()
            override fun onReject() = onDenied()
        })
}

fun toast(context: Context, msg: String?) {
    ToastUtils2.show(context, msg)
}
