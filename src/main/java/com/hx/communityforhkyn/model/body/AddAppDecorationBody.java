/*
 * Carries a decoration application between screens and to the server. The Parcelable side writes
 * the whole object as one Gson JSON string and reads it back the same way, so every field survives
 * a screen change without field-by-field parcel code. The nested builder collects only the form's
 * modes, dates, company and image lists. build() copies them into a new body and leaves the house,
 * user, leader and other fields null until the caller's setters fill them.
 */
package com.hx.communityforhkyn.model.body;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A decoration application as the app sends it: the house and user, the dates, the construction
 * mode (1 company, 2 self-run) and trash clearing (1 service centre, 2 self), the drawings, licence
 * and certificates, the site leader; for an update also the leader's changes. Handed between screens
 * as a Parcelable (its JSON).
 */
public class AddAppDecorationBody implements Parcelable {
    /**
     * Gson reads and writes these fields directly by name, so renaming one changes the JSON key
     * used both by the server and by the parcel round trip.
     */
    private String roomId;
    private String userId;
    private String userMobile;
    private String userName;
    private String houseId;
    private String beginDate;
    private String endDate;
    private String decorationId;
    /**
     * Integer rather than int, so an unset mode stays null and Gson leaves it out instead of
     * sending 0.
     */
    private Integer constructionMode;
    /**
     * Boxed for the same reason, so it stays null until it is chosen.
     */
    private Integer trashClearMode;
    private String constructionCompany;
    /**
     * These image lists are stored by reference, so the caller's list and this body's list are the
     * same object.
     */
    private List<String> drawingUrl;
    private List<String> businessLicense;
    private List<String> certificate;
    private String sceneChargerHeaderImg;
    private String sceneChargerName;
    private String sceneChargerIdentityCard;
    private String sceneChargerMobile;
    private String identityCardFrontImg;
    private String identityCardBackImg;
    private String headerImg;
    private String identityCard;
    private String mobile;
    private String name;
    private String staffId;
    private List<String> deleteImgs;

    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserMobile() { return userMobile; }
    public void setUserMobile(String userMobile) { this.userMobile = userMobile; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getHouseId() { return houseId; }
    public void setHouseId(String houseId) { this.houseId = houseId; }
    public String getBeginDate() { return beginDate; }
    public void setBeginDate(String beginDate) { this.beginDate = beginDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getDecorationId() { return decorationId; }
    public void setDecorationId(String decorationId) { this.decorationId = decorationId; }
    public Integer getConstructionMode() { return constructionMode; }
    public void setConstructionMode(Integer constructionMode) { this.constructionMode = constructionMode; }
    public Integer getTrashClearMode() { return trashClearMode; }
    public void setTrashClearMode(Integer trashClearMode) { this.trashClearMode = trashClearMode; }
    public String getConstructionCompany() { return constructionCompany; }
    public void setConstructionCompany(String constructionCompany) { this.constructionCompany = constructionCompany; }
    public List<String> getDrawingUrl() { return drawingUrl; }
    public void setDrawingUrl(List<String> drawingUrl) { this.drawingUrl = drawingUrl; }
    public List<String> getBusinessLicense() { return businessLicense; }
    public void setBusinessLicense(List<String> businessLicense) { this.businessLicense = businessLicense; }
    public List<String> getCertificate() { return certificate; }
    public void setCertificate(List<String> certificate) { this.certificate = certificate; }
    public String getSceneChargerHeaderImg() { return sceneChargerHeaderImg; }
    public void setSceneChargerHeaderImg(String sceneChargerHeaderImg) { this.sceneChargerHeaderImg = sceneChargerHeaderImg; }
    public String getSceneChargerName() { return sceneChargerName; }
    public void setSceneChargerName(String sceneChargerName) { this.sceneChargerName = sceneChargerName; }
    public String getSceneChargerIdentityCard() { return sceneChargerIdentityCard; }
    public void setSceneChargerIdentityCard(String sceneChargerIdentityCard) { this.sceneChargerIdentityCard = sceneChargerIdentityCard; }
    public String getSceneChargerMobile() { return sceneChargerMobile; }
    public void setSceneChargerMobile(String sceneChargerMobile) { this.sceneChargerMobile = sceneChargerMobile; }
    public String getIdentityCardFrontImg() { return identityCardFrontImg; }
    public void setIdentityCardFrontImg(String identityCardFrontImg) { this.identityCardFrontImg = identityCardFrontImg; }
    public String getIdentityCardBackImg() { return identityCardBackImg; }
    public void setIdentityCardBackImg(String identityCardBackImg) { this.identityCardBackImg = identityCardBackImg; }
    public String getHeaderImg() { return headerImg; }
    public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
    public String getIdentityCard() { return identityCard; }
    public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStaffId() { return staffId; }
    public void setStaffId(String staffId) { this.staffId = staffId; }
    public List<String> getDeleteImgs() { return deleteImgs; }
    public void setDeleteImgs(List<String> deleteImgs) { this.deleteImgs = deleteImgs; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One JSON string holds every field, so adding a field needs no parcel change.
        // createFromParcel must read back exactly this one string.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * The platform looks up this static field by the name CREATOR to rebuild the object from a
     * parcel.
     */
    public static final Creator<AddAppDecorationBody> CREATOR = new Creator<AddAppDecorationBody>() {
        @Override
        public AddAppDecorationBody createFromParcel(Parcel source) {
            // Gson fills the fields by name from the one string written above; any field missing
            // from the JSON stays null.
            return new Gson().fromJson(source.readString(), AddAppDecorationBody.class);
        }

        @Override
        public AddAppDecorationBody[] newArray(int size) {
            // Returns an array of nulls of the asked size, as the Parcelable contract expects.
            return new AddAppDecorationBody[size];
        }
    };

    /** The form's values as they are filled in; build() makes a body of them. */
    public static final class AddAppDecorationBodyBuilder {
        /**
         * Boxed, so a mode that is never set reaches the body as null.
         */
        private Integer constructionMode;
        private Integer trashClearMode;
        private String constructionCompany;
        private String beginDate;
        private String endDate;
        private List<String> drawingUrl;
        private List<String> businessLicense;
        private List<String> certificate;

        /**
         * Static entry point; each call starts a new, empty builder.
         */
        public static AddAppDecorationBodyBuilder anAddAppDecorationBody() {
            return new AddAppDecorationBodyBuilder();
        }

        /**
         * Takes an int and autoboxes it, so once this is called the mode can no longer be null.
         */
        public AddAppDecorationBodyBuilder withConstructionMode(int constructionMode) {
            this.constructionMode = constructionMode;
            return this;
        }

        public AddAppDecorationBodyBuilder withTrashClearMode(int trashClearMode) {
            this.trashClearMode = trashClearMode;
            return this;
        }

        public AddAppDecorationBodyBuilder withConstructionCompany(String constructionCompany) {
            this.constructionCompany = constructionCompany;
            return this;
        }

        public AddAppDecorationBodyBuilder withBeginDate(String beginDate) {
            this.beginDate = beginDate;
            return this;
        }

        public AddAppDecorationBodyBuilder withEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        /**
         * Keeps the given list itself, not a copy, so later changes to that list show in the built
         * body.
         */
        public AddAppDecorationBodyBuilder withDrawingUrl(List<String> drawingUrl) {
            this.drawingUrl = drawingUrl;
            return this;
        }

        public AddAppDecorationBodyBuilder withBusinessLicense(List<String> businessLicense) {
            this.businessLicense = businessLicense;
            return this;
        }

        public AddAppDecorationBodyBuilder withCertificate(List<String> certificate) {
            this.certificate = certificate;
            return this;
        }

        /**
         * Each call makes a new body from the builder's current values, so one builder can make
         * several bodies that share the same lists.
         */
        public AddAppDecorationBody build() {
            // Every field not copied below, such as the house, user, leader and decoration id,
            // stays null until the caller sets it.
            AddAppDecorationBody body = new AddAppDecorationBody();
            body.constructionMode = constructionMode;
            body.trashClearMode = trashClearMode;
            body.constructionCompany = constructionCompany;
            body.beginDate = beginDate;
            body.endDate = endDate;
            body.drawingUrl = drawingUrl;
            body.businessLicense = businessLicense;
            body.certificate = certificate;
            return body;
        }
    }
}
