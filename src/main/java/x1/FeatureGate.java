package x1;

import android.app.Activity;
import android.content.Intent;

import com.cynemex.ai25.ext.ActivityExtKt;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.ui.BaseActivity;
import com.cynemex.ai25.ui.PayActivity;

import kotlin.Unit;

/**
 * Trial/pay gate of a feature whose use is counted elsewhere (the drawing counts itself with
 * AiInterface.sendCounts): refreshes the use count, then runs block if BaseActivity.loginOrVip
 * allows it, or opens PayActivity when payment is needed. loginOrVip checks the one feature there
 * is, FeatureEnum.AI_TOOL.
 */
public class FeatureGate {

    public static void runWithFeature(Activity activity, FeatureEnum feature, Runnable block) {
        ActivityExtKt.getAiUseCount(activity, activity, () -> {
            int state = ((BaseActivity<?>) activity).loginOrVip();
            if (state == 1) {
                block.run();
            } else if (state == 2) {
                activity.startActivity(new Intent(activity, PayActivity.class));
            }
            return Unit.INSTANCE;
        });
    }
}
