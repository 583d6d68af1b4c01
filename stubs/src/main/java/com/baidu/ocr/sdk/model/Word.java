/* Stand-in for a recognised field of Baidu OCR (see com.baidu.ocr.sdk.OCR): always empty. */
package com.baidu.ocr.sdk.model;

public class Word {
    public String getWords() {
        return "";
    }
}
