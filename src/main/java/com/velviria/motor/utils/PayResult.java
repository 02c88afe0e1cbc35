/*
 * Pulls the resultStatus value out of Alipay's raw result by finding the key text and then the
 * next closing brace; memo and result are not read.
 */
package com.velviria.motor.utils;

/**
 * Alipay's pay result, given as "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus = "";

    public PayResult(String rawResult) {
        // Null input, a missing key or empty braces all leave the status as "".
        if (rawResult == null) {
            return;
        }
        String key = "resultStatus={";
        int start = rawResult.indexOf(key);
        if (start < 0) {
            return;
        }
        start += key.length();
        int end = rawResult.indexOf('}', start);
        // "resultStatus={9000};memo={}" gives "9000"; with "{}" the end equals the start, so
        // nothing is taken.
        if (end > start) {
            resultStatus = rawResult.substring(start, end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
