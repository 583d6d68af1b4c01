/*
 * Carries a parent code and a child code as a Parcelable made of two strings in a fixed order.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The chosen profession: its parent and child codes. */
public class ProfessionDto implements Parcelable {
    private String codeParent;
    private String codeChild;

    /**
     * There are no setters, so in this class the codes are set only when the object is unparceled.
     */
    public String getCodeParent() { return codeParent; }
    public String getCodeChild() { return codeChild; }

    public ProfessionDto() {
    }

    /**
     * Parent is read first, then child, matching writeToParcel. Swapping the order on one side
     * would swap the two codes.
     */
    protected ProfessionDto(Parcel in) {
        codeParent = in.readString();
        codeChild = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codeParent);
        dest.writeString(codeChild);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfessionDto> CREATOR = new Creator<ProfessionDto>() {
        @Override
        public ProfessionDto createFromParcel(Parcel source) {
            return new ProfessionDto(source);
        }

        @Override
        public ProfessionDto[] newArray(int size) {
            return new ProfessionDto[size];
        }
    };
}
