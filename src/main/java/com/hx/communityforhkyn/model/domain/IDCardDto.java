/*
 * Carries a name, ID number, sign date and expiry date between Android components as a Parcelable.
 * The four strings are written in one fixed order and read back in the same order.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The identity card's data. */
public class IDCardDto implements Parcelable {
    private String name;
    private String idNumber;
    private String signDate;
    private String expiryDate;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdNumber() { return idNumber; }
    public void setIdNumber(String idNumber) { this.idNumber = idNumber; }
    /**
     * The sign and expiry dates have no setters; in this class they are filled only by the Parcel
     * constructor.
     */
    public String getSignDate() { return signDate; }
    public String getExpiryDate() { return expiryDate; }

    public IDCardDto() {
    }

    /**
     * The order must match writeToParcel, or values land in the wrong fields; a null written comes
     * back as null.
     */
    protected IDCardDto(Parcel in) {
        name = in.readString();
        idNumber = in.readString();
        signDate = in.readString();
        expiryDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idNumber);
        dest.writeString(signDate);
        dest.writeString(expiryDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IDCardDto> CREATOR = new Creator<IDCardDto>() {
        @Override
        public IDCardDto createFromParcel(Parcel source) {
            return new IDCardDto(source);
        }

        @Override
        public IDCardDto[] newArray(int size) {
            return new IDCardDto[size];
        }
    };
}
