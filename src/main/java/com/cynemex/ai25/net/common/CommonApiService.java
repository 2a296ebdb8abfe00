package com.cynemex.ai25.net.common;

import com.cynemex.ai25.net.BaseDto;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.DataResponse;
import com.cynemex.ai25.net.common.dto.CountDto;
import com.cynemex.ai25.net.common.dto.FeedbackDto;
import com.cynemex.ai25.net.common.dto.LoginDto;
import com.cynemex.ai25.net.common.dto.OrderDto;
import com.cynemex.ai25.net.common.vo.AliTokenVO;
import com.cynemex.ai25.net.common.vo.FindUserPasswordByOrderVO;

import java.util.Map;

/**
 * The server API (HttpUtils.getService): each call is a blocking POST to api/&lt;method name&gt;.
 */
public interface CommonApiService {
    /** Upload target and STS URL for the logged-in user. */
    DataResponse<AliTokenVO> getAliToken(BaseDto dto);

    DataResponse<CacheUtils.LoginData> register(LoginDto dto);

    DataResponse<CacheUtils.LoginData> login(LoginDto dto);

    /** Login data of the dto's token (auto-login, refresh). */
    DataResponse<CacheUtils.LoginData> tokenLogin(BaseDto dto);

    /** App config, the same for everyone. */
    DataResponse<Map<String, String>> getConfig(BaseDto dto);

    /** The user's use count of the AI tools. */
    DataResponse<Integer> getUseCount(BaseDto dto);

    /** Counts one use; replies the new count. */
    DataResponse<Integer> addUseCount(CountDto dto);

    DataResponse<Object> feedback(FeedbackDto dto);

    DataResponse<FindUserPasswordByOrderVO> findUserPasswordByOrder(OrderDto dto);

    /** Cancels the token's account; the password must match unless it is a one-key account. */
    DataResponse<Object> cancelAccount(LoginDto dto);
}
