// Stand-in for the carrier one-key sign-in SDK: no carrier can be reached here, so login falls back to the
// name-and-password LoginActivity.
package login;

import android.app.Activity;
import android.content.Intent;

import com.cynemex.ai25.ui.LoginActivity;

public class OneKeyLoginUtils {

    public void login(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
