/*
 * Runs an Alipay payment for an order and routes the user afterwards. pay stores the calling
 * activity in currentActivity, calls the SDK on a worker thread and posts a PayResult to handler.
 * The handler then opens the success screen, or on failure either shows a toast or opens the pay
 * screen, choosing by which activity started the payment. When that activity is ConfirmOrderAct,
 * finishPurchaseFlow also closes GoodsDetailsAct, ShoppingCarAct and the activity itself. Because
 * currentActivity is a single static field, only the activity of the latest payment is remembered.
 */
package com.zalderel.hjk365.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.ConfirmOrderAct;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.OrderPayAct;
import com.zalderel.hjk365.activity.OrderSuccessAct;
import com.zalderel.hjk365.activity.ShoppingCarAct;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.MyApplication;

import java.util.ArrayList;

public class PayUtils {

    /**
     * The activity that started the latest payment. All navigation in the handler depends on it,
     * and each pay or finishPurchaseFlow call replaces it.
     */
    private static BaseActivity currentActivity;

    /**
     * orderPayInfo must hold order id, amount and the pay info string at indexes 0 to 2. AliPay.pay
     * returns its result synchronously, so it runs on a worker thread and the result is posted to
     * handler.
     */
    public static void pay(final Activity activity, ArrayList<String> orderPayInfo) {
        try {
            // An activity that is not a BaseActivity, or a list with fewer than three entries,
            // throws here and is caught below, so no payment thread starts.
            currentActivity = (BaseActivity) activity;
            final String orderId = orderPayInfo.get(0);
            final String orderMoney = orderPayInfo.get(1);
            final String payInfo = orderPayInfo.get(2);

            new Thread() {
                @Override
                public void run() {
                    // 1、构造AliPay对象
                    AliPay alipay = new AliPay(activity, handler);
                    // 2、调用pay方法进行支付
                    String result = alipay.pay(payInfo);
                    DebugLog.logInfo("PayUtils", "确认支付－－－付宝返回信息：" + "result = " + result + "," + "orderId=" + orderId + ",orderMoney=" + orderMoney);

                    PayResult payResult = new PayResult(result, orderId, orderMoney);

                    Message msg = new Message();
                    // 1001 is the only code handleMessage acts on.
                    msg.what = 1001;
                    msg.obj = payResult;
                    handler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("PayUtils", "支付宝支付异常");
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * loads PayUtils, and handleMessage, with its toast and activity starts, runs on that thread.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = (PayResult) msg.obj;
            // 支付宝回调
            if (msg.what == 1001) {
                // 9000---订单支付成功
                if ("9000".equals(payResult.getResultStatus())) {
                    // The result and memo of PayResult become the orderId and order_money extras.
                    startOrderSuccess(payResult.getResult(), payResult.getMemo());
                } else {
                    // 支付
                    DebugLog.logError("PayUtils", "订单确认页付款失败------");
                    // A failure started from OrderPayAct keeps the user on that screen. Any other
                    // starting activity is sent to OrderPayAct to retry.
                    if (currentActivity.getClass().getName().equals(OrderPayAct.class.getName())) {
                        // 若是订单详情页支付失败，重新支付仍然跳回订单详情页
                        Toast.makeText(currentActivity, "支付失败，请重新支付", Toast.LENGTH_LONG).show();
                    } else {
                        // 若是订单确认页支付失败，跳转到支付页
                        startOrderPay(payResult.getResult());
                    }
                }
                // Runs after either branch, once the next screen has been started. So the confirm
                // screen and the flow behind it close whether the payment succeeded or failed.
                if (currentActivity.getClass().getName().equals(ConfirmOrderAct.class.getName())) {
                    // 订单确认页，需要关闭一系列页面
                    finishPurchaseFlow(currentActivity);
                }
            }
        };
    };

    /**
     * 跳转--》支付结果成功
     *
     * @param orderId---订单编号
     * @param orderMoney-----订单金额
     */
    private static void startOrderSuccess(String orderId, String orderMoney) {
        // 9000---订单支付成功
        Intent i = new Intent(currentActivity, OrderSuccessAct.class);
        i.putExtra("orderId", orderId);
        i.putExtra("order_money", orderMoney);
        i.putExtra("order_value", currentActivity.getResources().getString(R.string.order_pay_ali));
        currentActivity.startActivity(i);
        // For ConfirmOrderAct the handler closes the flow afterwards instead.
        if (currentActivity.getClass().getName().equals(OrderPayAct.class.getName())) {
            // 若是订单详情页确认支付跳转到“支付结果成功”则需要关闭订单详情页
            currentActivity.finish();
        }
    }

    /**
     * 跳转--》支付页（支付失败后重新支付）
     *
     * @param orderId---订单编号
     */
    private static void startOrderPay(String orderId) {
        Intent intent = new Intent(currentActivity, OrderPayAct.class);
        // source is always ConfirmOrderAct's name, whichever non-OrderPayAct activity started the
        // payment.
        intent.putExtra("flag", "false");
        intent.putExtra("orderId", orderId);
        intent.putExtra("source", ConfirmOrderAct.class.getName());
        currentActivity.startActivity(intent);
    }

    /**
     * 关闭订单确认流程中的页面（商品详情、购物车、传入的页面本身）
     *
     * @param act
     */
    public static void finishPurchaseFlow(Activity act) {
        // Overwrites the activity remembered by pay. A null act casts to null, so then only the
        // other two screens are closed.
        currentActivity = (BaseActivity) act;
        if (MyApplication.findActivity(GoodsDetailsAct.class.getName()) != null) {
            // 关闭商品详情页
            MyApplication.findActivity(GoodsDetailsAct.class.getName()).finish();
        }
        if (MyApplication.findActivity(ShoppingCarAct.class.getName()) != null) {
            // 关闭购物车页
            MyApplication.findActivity(ShoppingCarAct.class.getName()).finish();
        }
        if (currentActivity != null) {
            // 关闭传入的页面
            currentActivity.finish();
        }
    }

}
