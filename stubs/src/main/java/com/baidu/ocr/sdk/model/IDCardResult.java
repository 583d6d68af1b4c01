/* Stand-in for Baidu OCR's ID card result (see com.baidu.ocr.sdk.OCR): no card found, so no
 * direction (-1), no image status and empty fields. */
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    public int getDirection() {
        return -1;
    }

    public String getImageStatus() {
        return "non_idcard";
    }

    public Word getName() {
        return new Word();
    }

    public Word getIdNumber() {
        return new Word();
    }

    public Word getIssueAuthority() {
        return new Word();
    }
}
