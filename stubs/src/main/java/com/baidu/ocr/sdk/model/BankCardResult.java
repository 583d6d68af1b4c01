/* Stand-in for Baidu OCR's bank card result (see com.baidu.ocr.sdk.OCR): no number recognised. */
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    public String getBankCardNumber() {
        return "";
    }
}
