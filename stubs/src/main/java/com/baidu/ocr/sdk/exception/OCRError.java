/* Stand-in for Baidu OCR's error (see com.baidu.ocr.sdk.OCR); the stand-in never raises one. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
}
