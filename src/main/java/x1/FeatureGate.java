package x1;

import android.app.Activity;

import com.cynemex.ai25.ext.ActivityExtKt;
import com.cynemex.ai25.net.constants.FeatureEnum;
import com.cynemex.ai25.ui.BaseActivity;

import kotlin.Unit;

/**
 * Trial/pay gate of a feature whose use is counted elsewhere (the drawing counts itself with
 * AiInterface.sendCounts): refreshes the use count, then runs block through ensureUsePay. There is
 * one feature, FeatureEnum.AI_TOOL.
 */
public class FeatureGate {

    public static void runWithFeature(Activity activity, FeatureEnum feature, Runnable block) {
        BaseActivity<?> act = (BaseActivity<?>) activity;
        ActivityExtKt.getAiUseCount(act, act, () -> {
            ActivityExtKt.ensureUsePay(act, act, () -> {
                block.run();
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }
}
