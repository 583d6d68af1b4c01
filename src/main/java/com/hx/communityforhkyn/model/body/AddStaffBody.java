/*
 * Carries one staff entry for a decoration application. It can be filled as a plain bean through
 * setters, or through the nested builder. The builder writes its chained with* calls into a
 * private working instance. build() returns a separate instance with every field copied across, so
 * the working instance never leaves the builder. The string fields cannot change, so a built body
 * keeps those values when the builder is changed later. The deleteImgs list is the one object that
 * both keep.
 */
package com.hx.communityforhkyn.model.body;

import java.util.List;

/**
 * A worker or site leader of a decoration application (type "1" leader, "3" worker): identity,
 * mobile, avatar and ID-card images; for an edit also its id and the replaced images.
 */
public class AddStaffBody {
    /**
     * Held as text here, while the server's worker record in AppDecorationDetailDto keeps its type
     * as an Integer.
     */
    private String type;
    private String decorationId;
    private String id;
    private String staffId;
    private String name;
    private String identityCard;
    private String mobile;
    private String headerImg;
    private String identityCardFrontImg;
    private String identityCardBackImg;
    /**
     * Null until set; no empty list is created by default.
     */
    private List<String> deleteImgs;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDecorationId() { return decorationId; }
    public void setDecorationId(String decorationId) { this.decorationId = decorationId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStaffId() { return staffId; }
    public void setStaffId(String staffId) { this.staffId = staffId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIdentityCard() { return identityCard; }
    public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getHeaderImg() { return headerImg; }
    public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
    public String getIdentityCardFrontImg() { return identityCardFrontImg; }
    public void setIdentityCardFrontImg(String identityCardFrontImg) { this.identityCardFrontImg = identityCardFrontImg; }
    public String getIdentityCardBackImg() { return identityCardBackImg; }
    public void setIdentityCardBackImg(String identityCardBackImg) { this.identityCardBackImg = identityCardBackImg; }
    public List<String> getDeleteImgs() { return deleteImgs; }
    public void setDeleteImgs(List<String> deleteImgs) { this.deleteImgs = deleteImgs; }

    /** The form's values as they are filled in; build() hands over a copy. */
    public static final class AddStaffBodyBuilder {
        /**
         * Working instance that every with* call writes to. It is never handed out and is only
         * read by build().
         */
        private final AddStaffBody body = new AddStaffBody();

        /**
         * Static factory. Each call gives an independent builder with all fields null.
         */
        public static AddStaffBodyBuilder anAddStaffBody() {
            return new AddStaffBodyBuilder();
        }

        /**
         * Each with* method assigns the private field directly, which the nested class is allowed
         * to do, and returns the same builder so calls can chain. Setting the same field twice
         * keeps the last value.
         */
        public AddStaffBodyBuilder withType(String type) {
            body.type = type;
            return this;
        }

        public AddStaffBodyBuilder withDecorationId(String decorationId) {
            body.decorationId = decorationId;
            return this;
        }

        public AddStaffBodyBuilder withId(String id) {
            body.id = id;
            return this;
        }

        public AddStaffBodyBuilder withStaffId(String staffId) {
            body.staffId = staffId;
            return this;
        }

        public AddStaffBodyBuilder withName(String name) {
            body.name = name;
            return this;
        }

        public AddStaffBodyBuilder withIdentityCard(String identityCard) {
            body.identityCard = identityCard;
            return this;
        }

        public AddStaffBodyBuilder withMobile(String mobile) {
            body.mobile = mobile;
            return this;
        }

        public AddStaffBodyBuilder withHeaderImg(String headerImg) {
            body.headerImg = headerImg;
            return this;
        }

        public AddStaffBodyBuilder withIdentityCardFrontImg(String identityCardFrontImg) {
            body.identityCardFrontImg = identityCardFrontImg;
            return this;
        }

        public AddStaffBodyBuilder withIdentityCardBackImg(String identityCardBackImg) {
            body.identityCardBackImg = identityCardBackImg;
            return this;
        }

        public AddStaffBodyBuilder withDeleteImgs(List<String> deleteImgs) {
            body.deleteImgs = deleteImgs;
            return this;
        }

        /**
         * Copies all eleven fields into a new body, so build() can be called again for further
         * independent bodies from the same builder.
         */
        public AddStaffBody build() {
            AddStaffBody copy = new AddStaffBody();
            copy.type = body.type;
            copy.decorationId = body.decorationId;
            copy.id = body.id;
            copy.staffId = body.staffId;
            copy.name = body.name;
            copy.identityCard = body.identityCard;
            copy.mobile = body.mobile;
            copy.headerImg = body.headerImg;
            copy.identityCardFrontImg = body.identityCardFrontImg;
            copy.identityCardBackImg = body.identityCardBackImg;
            // Only the reference is copied, so the built body and the builder share one list.
            // Adding to it afterwards shows in both.
            copy.deleteImgs = body.deleteImgs;
            return copy;
        }
    }
}
