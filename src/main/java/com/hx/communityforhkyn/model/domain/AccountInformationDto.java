/*
 * Bundles five parts of an account record (ID-card image, ID-card data, selected region,
 * profession and bound card) into one object that can travel through an Android Parcel. Callers
 * either fill a no-argument instance through its setters, or chain the nested builder's
 * with-methods and call build, which passes the collected values to those same setters.
 * writeToParcel writes the five parts in a fixed order, and the Parcel constructor reads them back
 * in exactly that order, so the two must always change together.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInformationDto implements Parcelable {
    /**
     * Any of the five parts may be null; writeParcelable then writes a null marker and
     * readParcelable restores null.
     */
    private IdCardImageDto idCardImageDto;
    private IDCardDto idCardDto;
    private SelectRegionDto regionDto;
    private ProfessionDto professionDto;
    private BindCardDto bindCardDto;

    public IdCardImageDto getIdCardImageDto() {
        return idCardImageDto;
    }

    public void setIdCardImageDto(IdCardImageDto idCardImageDto) {
        this.idCardImageDto = idCardImageDto;
    }

    public IDCardDto getIdCardDto() {
        return idCardDto;
    }

    public void setIdCardDto(IDCardDto idCardDto) {
        this.idCardDto = idCardDto;
    }

    public SelectRegionDto getRegionDto() {
        return regionDto;
    }

    public void setRegionDto(SelectRegionDto regionDto) {
        this.regionDto = regionDto;
    }

    public ProfessionDto getProfessionDto() {
        return professionDto;
    }

    public void setProfessionDto(ProfessionDto professionDto) {
        this.professionDto = professionDto;
    }

    public BindCardDto getBindCardDto() {
        return bindCardDto;
    }

    public void setBindCardDto(BindCardDto bindCardDto) {
        this.bindCardDto = bindCardDto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each part is written together with its class name, so on reading it is recreated by that
        // class's own creator.
        dest.writeParcelable(this.idCardImageDto, flags);
        dest.writeParcelable(this.idCardDto, flags);
        dest.writeParcelable(this.regionDto, flags);
        dest.writeParcelable(this.professionDto, flags);
        dest.writeParcelable(this.bindCardDto, flags);
    }

    public AccountInformationDto() {
    }

    /**
     * The read order mirrors writeToParcel exactly; swapping two lines would hand one part's data
     * to another type's creator and corrupt or fail the read.
     */
    protected AccountInformationDto(Parcel in) {
        this.idCardImageDto = in.readParcelable(IdCardImageDto.class.getClassLoader());
        this.idCardDto = in.readParcelable(IDCardDto.class.getClassLoader());
        this.regionDto = in.readParcelable(SelectRegionDto.class.getClassLoader());
        this.professionDto = in.readParcelable(ProfessionDto.class.getClassLoader());
        this.bindCardDto = in.readParcelable(BindCardDto.class.getClassLoader());
    }

    /**
     * Android finds this static field by name when it recreates the object from a Parcel, and uses
     * newArray when it restores arrays of it.
     */
    public static final Parcelable.Creator<AccountInformationDto> CREATOR = new Parcelable.Creator<AccountInformationDto>() {
        @Override
        public AccountInformationDto createFromParcel(Parcel source) {
            return new AccountInformationDto(source);
        }

        @Override
        public AccountInformationDto[] newArray(int size) {
            return new AccountInformationDto[size];
        }
    };

    /**
     * The fields start null, so any part never passed to a with-method stays null in the built
     * object.
     */
    public static final class AccountInformationDtoBuilder {
        private IdCardImageDto idCardImageDto;
        private IDCardDto idCardDto;
        private SelectRegionDto regionDto;
        private ProfessionDto professionDto;
        private BindCardDto bindCardDto;

        /**
         * Private, so instances come only from anAccountInformationDto.
         */
        private AccountInformationDtoBuilder() {
        }

        public static AccountInformationDtoBuilder anAccountInformationDto() {
            return new AccountInformationDtoBuilder();
        }

        public AccountInformationDtoBuilder withIdCardImageDto(IdCardImageDto idCardImageDto) {
            this.idCardImageDto = idCardImageDto;
            return this;
        }

        public AccountInformationDtoBuilder withIdCardDto(IDCardDto idCardDto) {
            this.idCardDto = idCardDto;
            return this;
        }

        public AccountInformationDtoBuilder withRegionDto(SelectRegionDto regionDto) {
            this.regionDto = regionDto;
            return this;
        }

        public AccountInformationDtoBuilder withProfessionDto(ProfessionDto professionDto) {
            this.professionDto = professionDto;
            return this;
        }

        public AccountInformationDtoBuilder withBindCardDto(BindCardDto bindCardDto) {
            this.bindCardDto = bindCardDto;
            return this;
        }

        /**
         * Each call creates a fresh instance that holds the builder's current references, so
         * repeated builds share the same part objects rather than copies of them.
         */
        public AccountInformationDto build() {
            AccountInformationDto accountInformationDto = new AccountInformationDto();
            accountInformationDto.setIdCardImageDto(idCardImageDto);
            accountInformationDto.setIdCardDto(idCardDto);
            accountInformationDto.setRegionDto(regionDto);
            accountInformationDto.setProfessionDto(professionDto);
            accountInformationDto.setBindCardDto(bindCardDto);
            return accountInformationDto;
        }
    }
}
