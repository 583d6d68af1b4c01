/*
 * Carries a street address and three Region records, for province, city and county level, between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the address
 * first and then the three regions, in the same fixed order. Each region parcels itself as a code
 * and a name through its own CREATOR.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The chosen contact address: its province, city and county, and the street address. */
public class SelectRegionDto implements Parcelable {
    private String address;
    private Region province;
    private Region city;
    private Region region;

    public String getAddress() { return address; }
    public Region getProvince() { return province; }
    public Region getCity() { return city; }
    public Region getRegion() { return region; }

    public SelectRegionDto() {
    }

    protected SelectRegionDto(Parcel in) {
        address = in.readString();
        // The Region class loader lets Parcel find Region.CREATOR. readParcelable returns null
        // where null was written.
        province = in.readParcelable(Region.class.getClassLoader());
        city = in.readParcelable(Region.class.getClassLoader());
        region = in.readParcelable(Region.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        // writeParcelable also records the class name, which readParcelable then uses to pick the
        // creator.
        dest.writeParcelable(province, flags);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(region, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectRegionDto> CREATOR = new Creator<SelectRegionDto>() {
        @Override
        public SelectRegionDto createFromParcel(Parcel source) {
            return new SelectRegionDto(source);
        }

        @Override
        public SelectRegionDto[] newArray(int size) {
            return new SelectRegionDto[size];
        }
    };

    /** A province, city or county. */
    public static class Region implements Parcelable {
        private String regionCode;
        private String regionName;

        public String getRegionCode() { return regionCode; }
        public String getRegionName() { return regionName; }

        /**
         * This is Region's only constructor, so in this file a Region is created only by
         * unparceling.
         */
        protected Region(Parcel in) {
            regionCode = in.readString();
            regionName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Code first, then name; the constructor above reads them back in that order.
            dest.writeString(regionCode);
            dest.writeString(regionName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Region> CREATOR = new Creator<Region>() {
            @Override
            public Region createFromParcel(Parcel source) {
                return new Region(source);
            }

            @Override
            public Region[] newArray(int size) {
                return new Region[size];
            }
        };
    }
}
