// Stand-in for the Alipay client SDK's AliPay (payment). No payment is made: pay() answers "cancelled
// by the user" (6001) unless a test has set another status with setResultStatus.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static final String CANCELLED = "6001";
    private static String resultStatus = CANCELLED;

    public AliPay(Activity activity, Handler handler) {
    }

    /** For tests: the status the next pay() calls answer; null restores "6001" (cancelled). */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? CANCELLED : status;
    }

    /** Returns the result in Alipay's form "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        String status = resultStatus;
        boolean paid = "9000".equals(status);
        String memo = CANCELLED.equals(status) ? "用户中途取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + (paid ? orderInfo : "") + "}";
    }
}
