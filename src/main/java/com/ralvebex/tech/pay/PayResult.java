/*
 * Copies resultStatus and result out of the map given to the constructor; a null map leaves both
 * fields null, and a missing key leaves only that field null.
 */
package com.ralvebex.tech.pay;

import java.util.Map;

/**
 * What the Alipay SDK's payV2 answers: resultStatus ("9000" paid) and result.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
