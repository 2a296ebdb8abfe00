package charge;

import android.content.Context;

import com.cynemex.ai25.net.AppExecutors;
import com.cynemex.ai25.net.BaseDto;
import com.cynemex.ai25.net.CacheUtils;
import com.cynemex.ai25.net.DataResponse;
import com.cynemex.ai25.net.HttpUtils;
import com.cynemex.ai25.net.common.CommonApiService;
import com.cynemex.ai25.net.constants.SysConfigEnum;

import java.util.Map;

/**
 * Whether charging is on, from the server config (CHARGE_ENABLE). Until the config has arrived it
 * counts as on, so the trial/pay gate stays in force.
 */
public class ChargeStatus {

    /** Fetches the server config into CacheUtils on the network thread. */
    public static void init(Context context) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> response = HttpUtils.getInstance()
                    .getService(CommonApiService.class).getConfig(new BaseDto());
            if (response.success()) {
                CacheUtils.setConfig(response.getData());
            }
        });
    }

    public static boolean isChargeEnabled() {
        return CacheUtils.getConfigBoolean(SysConfigEnum.CHARGE_ENABLE.getKeyName(), true);
    }
}
