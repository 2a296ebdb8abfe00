package com.cynemex.ai25.net;

import android.app.Activity;

import com.cynemex.ai25.net.event.AutoLoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Login by a session token (auto-login).
 */
public class NetManager {

    /**
     * Asks the server for the login data of token, caches it and posts AutoLoginEvent on the
     * activity's main thread.
     */
    public static void logNetSingle(String token, Activity activity) {
        AppExecutors.runNetworkIO(() -> {
            BaseDto dto = new BaseDto();
            dto.token = token;
            DataResponse<CacheUtils.LoginData> response = InterfaceManager.LoginNet.api().tokenLogin(dto);
            if (response.success()) {
                InterfaceManager.LoginNet.saveLogin(response.getData(), CacheUtils.getUserPassword().getPassword());
            }
            activity.runOnUiThread(() ->
                    EventBus.getDefault().post(new AutoLoginEvent(response.success(), response.getMsg())));
        });
    }
}
