/*
 * Splits a raw payment result string on semicolons and pulls out the status and result values from
 * their key={value} wrapping; memo and any other keys are ignored.
 */
package com.calnetia.goodcarmall.wallet.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 resultStatus={..};memo={..};result={..} 中的 resultStatus 和 result
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // resultStatus is tested first because it also starts with "result"; swapping the two
        // checks would store the status under result.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * Returns the text between key={ and the final brace, e.g. resultStatus={abc} gives abc; it
     * returns null when the prefix or closing brace does not match.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
