/* Stand-in for Baidu OCR's recogniser (not served on any registry; reading cards from images is not
 * done by any served package). It recognises nothing: a bank card comes back with no number, an ID
 * card with no direction (-1) and empty fields. */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        listener.onResult(new BankCardResult());
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onResult(new IDCardResult());
    }
}
