// Stand-in for the UnionPay SDK's UPPayAssistEx (billing, not rebuilt): every payment comes back "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Method;

public class UPPayAssistEx {
    /** Request code of the payment screen's result (the app reads it by reflection). */
    public static int H = 10;

    /**
     * The payment screen's answer reaches the activity's onActivityResult after this returns, as it
     * would when that screen finishes: request code H, extra "pay_result" = "cancel".
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent data = new Intent().putExtra("pay_result", "cancel");
            new Handler(Looper.getMainLooper()).post(() -> onActivityResult(activity, data));
        }
        return 0;
    }

    private static void onActivityResult(Activity activity, Intent data) {
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, H, Activity.RESULT_CANCELED, data);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
