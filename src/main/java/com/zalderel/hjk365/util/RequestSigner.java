package com.zalderel.hjk365.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the form body of a request: the caller's params (a null value sent as "") plus
 * "timestamp" (milliseconds) and "sign" = lower-case hex MD5 of the UTF-8 text
 * "k1=v1&k2=v2&..." over all other fields in key order (timestamp included, sign excluded).
 */
public class RequestSigner {

    public static Map<String, String> buildSignedParams(Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        signed.put("sign", md5(text.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
