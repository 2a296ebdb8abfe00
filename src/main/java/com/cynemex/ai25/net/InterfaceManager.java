package com.cynemex.ai25.net;

import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.common.dto.LoginDto;
import com.cynemex.ai25.net.event.AutoLoginEvent;
import com.cynemex.ai25.net.event.DeleteUserEvent;
import com.cynemex.ai25.net.event.RegisterEvent;

import org.greenrobot.eventbus.EventBus;

import prefs.PrefsUtils;

/**
 * Account calls of the server, on the network thread; login, register and cancel answer by an
 * EventBus event.
 */
public class InterfaceManager {

    public static class LoginNet {

        static CommonApiService api() {
            return HttpUtils.getInstance().getService(CommonApiService.class);
        }

        /**
         * Caches a login reply: the login data (token, VIP, config), the user and the server's use
         * count, which BaseActivity.loginOrVip reads as prefs "USE_NUMBER" + name.
         */
        static void saveLogin(CacheUtils.LoginData data, String password) {
            CacheUtils.setLoginData(data);
            CacheUtils.setUserPassword(data.userName, password);
            saveUseCount(data.userName, data.useCount);
        }

        public static void saveUseCount(String userName, int count) {
            PrefsUtils.put("USE_NUMBER" + userName, count);
        }

        /** Logs in by name and password; posts AutoLoginEvent. */
        public static void login(String userName, String password) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<CacheUtils.LoginData> response = api().login(new LoginDto(userName, password));
                if (response.success()) {
                    saveLogin(response.getData(), password);
                }
                EventBus.getDefault().post(new AutoLoginEvent(response.success(), response.getMsg()));
            });
        }

        /** Creates an account; posts RegisterEvent (the caller logs in next). */
        public static void register(String userName, String password) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<CacheUtils.LoginData> response = api().register(new LoginDto(userName, password));
                EventBus.getDefault().post(new RegisterEvent().setSucceed(response.success())
                        .setCode(response.getCode()).setMsg(response.getMsg()));
            });
        }

        /**
         * Reloads the login data (VIP state, use count, config) of the cached token, keeping the
         * cached password. Posts nothing: screens read the cache when they next refresh.
         */
        public static void refreshLoginData() {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<CacheUtils.LoginData> response = api().tokenLogin(new BaseDto());
                if (response.success()) {
                    saveLogin(response.getData(), CacheUtils.getUserPassword().getPassword());
                }
            });
        }

        /** Cancels a one-key account, which has no password. */
        public static void cancelOneKeyAccount() {
            cancelAccount("");
        }

        /** Cancels the account after the server checks the typed password; posts DeleteUserEvent. */
        public static void cancelAccount(String password) {
            AppExecutors.runNetworkIO(() -> {
                DataResponse<Object> response = api().cancelAccount(
                        new LoginDto(CacheUtils.getUserPassword().getUserName(), password));
                if (response.success()) {
                    CacheUtils.exitLogin();
                }
                EventBus.getDefault().post(new DeleteUserEvent(response.success(), response.getMsg()));
            });
        }
    }
}
