package com.cynemex.ai25.net;

import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.common.dto.FeedbackDto;
import com.cynemex.ai25.net.common.dto.OrderDto;
import com.cynemex.ai25.net.common.vo.FindUserPasswordByOrderVO;

/**
 * Feedback and password reset; both call the server on the network thread and answer on the main
 * thread.
 */
public class HttpManager {

    public interface ISendCode {
        /** "" on success, else the reason. */
        void callback(String s);
    }

    public interface IFindUserPasswordByOrderVO {
        void callbackIFindUserPasswordByOrderVO(FindUserPasswordByOrderVO bean);

        void error(String error);
    }

    public static void sendFeedback(ISendCode callback, FeedbackDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Object> response = InterfaceManager.LoginNet.api().feedback(dto);
            AppExecutors.runOnUi(() -> callback.callback(response.success() ? "" : response.getMsg()));
        });
    }

    public static void findUserPasswordByOrder(String orderNo, String password, IFindUserPasswordByOrderVO callback) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<FindUserPasswordByOrderVO> response =
                    InterfaceManager.LoginNet.api().findUserPasswordByOrder(new OrderDto(orderNo, password));
            AppExecutors.runOnUi(() -> {
                if (response.success()) {
                    callback.callbackIFindUserPasswordByOrderVO(response.getData());
                } else {
                    callback.error(response.getMsg());
                }
            });
        });
    }
}
