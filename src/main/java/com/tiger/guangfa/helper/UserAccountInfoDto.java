package com.tiger.guangfa.helper;

/** The user's e-wallet account; cardImageStatus "03" ID rejected, "04" ID expired, "05" under review. */
public class UserAccountInfoDto {
    private String custName;
    private String certNo;
    private String cardImageStatus;
    private String accountNo;
    private String vaccountNo;
    private String ocrCertPhotoUrl1;
    private String ocrCertPhotoUrl2;

    public String getCustName() { return custName; }
    public String getCertNo() { return certNo; }
    public String getCardImageStatus() { return cardImageStatus; }
    public String getAccountNo() { return accountNo; }
    public String getVaccountNo() { return vaccountNo; }
    /** The ID card's two sides as uploaded. */
    public String getOcrCertPhotoUrl1() { return ocrCertPhotoUrl1; }
    public String getOcrCertPhotoUrl2() { return ocrCertPhotoUrl2; }
}
