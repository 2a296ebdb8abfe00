// Stand-in for the payment SDK (no payment provider is reachable here): every purchase answers
// unpaid, so the VIP check stays in force.
package billing;

import android.app.Activity;

public final class BillingClient {
    public interface PayCallback {
        void onResult(boolean paid, String msg);
    }

    private BillingClient() {
    }

    public static void pay(Activity activity, String product, PayCallback callback) {
        callback.onResult(false, "支付未完成，无法开通" + product);
    }
}
