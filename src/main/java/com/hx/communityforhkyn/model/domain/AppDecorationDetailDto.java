/*
 * Models the server's detail of one decoration application in four parts: base facts, image
 * address lists, and two lists of people that share one nested record type. Only the person record
 * is Parcelable, so a single leader or worker can be passed between Android components without the
 * rest of the detail. That record parcels itself by turning into a Gson JSON string and back, not
 * by writing its fields one by one.
 */
package com.hx.communityforhkyn.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A decoration application as the server tells it: its base facts, its images, its site leader(s)
 * and workers.
 */
public class AppDecorationDetailDto {
    private BaseInfo baseInfo;
    private DataInfo dataInfo;
    /**
     * Leaders and workers share the WorkerListDTO type. Both lists stay null, not empty, when
     * never set.
     */
    private List<WorkerListDTO> sceneChargerList;
    private List<WorkerListDTO> workerList;

    public BaseInfo getBaseInfo() { return baseInfo; }
    public void setBaseInfo(BaseInfo baseInfo) { this.baseInfo = baseInfo; }
    public DataInfo getDataInfo() { return dataInfo; }
    public void setDataInfo(DataInfo dataInfo) { this.dataInfo = dataInfo; }
    public List<WorkerListDTO> getSceneChargerList() { return sceneChargerList; }
    public void setSceneChargerList(List<WorkerListDTO> sceneChargerList) { this.sceneChargerList = sceneChargerList; }
    public List<WorkerListDTO> getWorkerList() { return workerList; }
    public void setWorkerList(List<WorkerListDTO> workerList) { this.workerList = workerList; }

    /** Mode (1 company, 2 self-run), company, dates, trash clearing ("1" service centre, "2" self) and its fee. */
    public static class BaseInfo {
        /**
         * Integer, so a missing mode stays null. Comparing it with an int literal unboxes it and
         * throws NullPointerException on null.
         */
        private Integer constructionMode;
        private String constructionCompanyName;
        private String beginDate;
        private String endDate;
        /**
         * The mode and the fee are both strings; the fee is not parsed to a number here.
         */
        private String trashClearMode;
        private String trashClearFee;

        public Integer getConstructionMode() { return constructionMode; }
        public void setConstructionMode(Integer constructionMode) { this.constructionMode = constructionMode; }
        public String getConstructionCompanyName() { return constructionCompanyName; }
        public void setConstructionCompanyName(String constructionCompanyName) { this.constructionCompanyName = constructionCompanyName; }
        public String getBeginDate() { return beginDate; }
        public void setBeginDate(String beginDate) { this.beginDate = beginDate; }
        public String getEndDate() { return endDate; }
        public void setEndDate(String endDate) { this.endDate = endDate; }
        public String getTrashClearMode() { return trashClearMode; }
        public void setTrashClearMode(String trashClearMode) { this.trashClearMode = trashClearMode; }
        public String getTrashClearFee() { return trashClearFee; }
        public void setTrashClearFee(String trashClearFee) { this.trashClearFee = trashClearFee; }
    }

    /** The licence, drawing and certificate images (addresses). */
    public static class DataInfo {
        private List<String> businessLicense;
        private List<String> drawingUrl;
        private List<String> certifiate;

        /**
         * The getters return the stored lists themselves, so a caller that changes a returned list
         * changes this object.
         */
        public List<String> getBusinessLicense() { return businessLicense; }
        public void setBusinessLicense(List<String> businessLicense) { this.businessLicense = businessLicense; }
        public List<String> getDrawingUrl() { return drawingUrl; }
        public void setDrawingUrl(List<String> drawingUrl) { this.drawingUrl = drawingUrl; }
        public List<String> getCertifiate() { return certifiate; }
        public void setCertifiate(List<String> certifiate) { this.certifiate = certifiate; }
    }

    /** A person on the site: type 1 leader, 3 worker; idCardImg holds the front, then the back. */
    public static class WorkerListDTO implements Parcelable {
        private String id;
        private String name;
        private Integer type;
        private String headerImg;
        private String identityCard;
        private String mobile;
        private List<String> idCardImg;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getType() { return type; }
        public void setType(Integer type) { this.type = type; }
        public String getHeaderImg() { return headerImg; }
        public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
        public String getIdentityCard() { return identityCard; }
        public void setIdentityCard(String identityCard) { this.identityCard = identityCard; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public List<String> getIdCardImg() { return idCardImg; }
        public void setIdCardImg(List<String> idCardImg) { this.idCardImg = idCardImg; }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole record is written as one JSON string that Gson builds from the field
            // names. Gson's default settings leave null fields out of that JSON, and they come
            // back null.
            dest.writeString(new Gson().toJson(this));
        }

        /**
         * Must stay public static final and be named CREATOR, because Android looks this field up
         * to unparcel the type.
         */
        public static final Creator<WorkerListDTO> CREATOR = new Creator<WorkerListDTO>() {
            @Override
            public WorkerListDTO createFromParcel(Parcel source) {
                // Reads the single string that writeToParcel wrote and lets Gson rebuild a new
                // record. The receiver therefore gets a copy, not the sender's object.
                return new Gson().fromJson(source.readString(), WorkerListDTO.class);
            }

            @Override
            public WorkerListDTO[] newArray(int size) {
                // Only allocates the array; its slots stay null until filled.
                return new WorkerListDTO[size];
            }
        };
    }
}
