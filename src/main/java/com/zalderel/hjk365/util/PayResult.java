package com.zalderel.hjk365.util;

/**
 * Outcome of an Alipay payment. The status is read from Alipay's reply
 * "resultStatus={9000};memo={...};result={...}" ("9000" = paid); getResult() and getMemo() give
 * back the order id and order money the payment was made for (PayUtils passes them on).
 */
public class PayResult {
    private String resultStatus;
    private final String orderId;
    private final String orderMoney;

    public PayResult(String result, String orderId, String orderMoney) {
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        if (result != null) {
            for (String part : result.split(";")) {
                if (part.startsWith("resultStatus=")) {
                    resultStatus = braced(part.substring("resultStatus=".length()));
                }
            }
        }
    }

    private static String braced(String value) {
        int start = value.indexOf('{');
        int end = value.lastIndexOf('}');
        return start >= 0 && end > start ? value.substring(start + 1, end) : value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /** The order id. */
    public String getResult() {
        return orderId;
    }

    /** The order money. */
    public String getMemo() {
        return orderMoney;
    }
}
