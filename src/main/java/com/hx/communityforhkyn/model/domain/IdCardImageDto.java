/*
 * Wraps one image data number so it can be passed between Android components as a Parcelable
 * holding a single string.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The uploaded identity card images' number at the bank. */
public class IdCardImageDto implements Parcelable {
    private String imageDataNo;

    /**
     * There is no setter, so in this class the value comes only from a Parcel. A null value is
     * written and read back as null.
     */
    public String getImageDataNo() { return imageDataNo; }

    public IdCardImageDto() {
    }

    protected IdCardImageDto(Parcel in) {
        imageDataNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageDataNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdCardImageDto> CREATOR = new Creator<IdCardImageDto>() {
        @Override
        public IdCardImageDto createFromParcel(Parcel source) {
            return new IdCardImageDto(source);
        }

        @Override
        public IdCardImageDto[] newArray(int size) {
            return new IdCardImageDto[size];
        }
    };
}
