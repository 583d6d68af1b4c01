/*
 * Carries the details of a card being bound (number, security code, expiry, phone number and SMS
 * check data) so they can move between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel handle the seven strings field by field in one fixed order. CREATOR connects
 * the two.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The card bound while opening the account. */
public class BindCardDto implements Parcelable {
    private String bindCardNo;
    private String cvn2;
    private String expired;
    private String mobileNumber;
    private String msgCode;
    private String cardType;
    private String msgCodeCheckId;

    public String getBindCardNo() { return bindCardNo; }
    public void setBindCardNo(String bindCardNo) { this.bindCardNo = bindCardNo; }
    public String getCvn2() { return cvn2; }
    public void setCvn2(String cvn2) { this.cvn2 = cvn2; }
    public String getExpired() { return expired; }
    public void setExpired(String expired) { this.expired = expired; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public String getMsgCode() { return msgCode; }
    public void setMsgCode(String msgCode) { this.msgCode = msgCode; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getMsgCodeCheckId() { return msgCodeCheckId; }
    public void setMsgCodeCheckId(String msgCodeCheckId) { this.msgCodeCheckId = msgCodeCheckId; }

    /**
     * Empty constructor, used when the fields are filled through setters.
     */
    public BindCardDto() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on only
     * one side shifts every later value into the wrong field.
     */
    protected BindCardDto(Parcel in) {
        bindCardNo = in.readString();
        cvn2 = in.readString();
        expired = in.readString();
        mobileNumber = in.readString();
        msgCode = in.readString();
        cardType = in.readString();
        msgCodeCheckId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed: Parcel marks them, and readString gives null back.
        dest.writeString(bindCardNo);
        dest.writeString(cvn2);
        dest.writeString(expired);
        dest.writeString(mobileNumber);
        dest.writeString(msgCode);
        dest.writeString(cardType);
        dest.writeString(msgCodeCheckId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling.
     */
    public static final Creator<BindCardDto> CREATOR = new Creator<BindCardDto>() {
        @Override
        public BindCardDto createFromParcel(Parcel source) {
            return new BindCardDto(source);
        }

        @Override
        public BindCardDto[] newArray(int size) {
            return new BindCardDto[size];
        }
    };
}
