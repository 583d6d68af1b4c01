/*
 * Groups a day's inspection entries under a date string. Each entry is a LogListDTO holding the
 * inspector, stage, remark and a list of photo addresses. Both levels are plain beans with getters
 * and setters, with no parsing or validation.
 */
package com.hx.communityforhkyn.model.domain;

import java.util.List;

/** One day of a decoration's inspections: the date and its log entries. */
public class DecorationProgressDto {
    /**
     * The date stays a string; no date parsing is done here.
     */
    private String inspectDate;
    private List<LogListDTO> logList;

    public String getInspectDate() { return inspectDate; }
    public void setInspectDate(String inspectDate) { this.inspectDate = inspectDate; }
    /**
     * The getters return the stored lists themselves, so changing a returned list changes this
     * object. A list that was never set is null, not empty.
     */
    public List<LogListDTO> getLogList() { return logList; }
    public void setLogList(List<LogListDTO> logList) { this.logList = logList; }

    /** One inspection: the inspector, the stage, a remark and photos. */
    public static class LogListDTO {
        private String headImgUrl;
        private String inspectUsername;
        private String inspectUserPhone;
        private String stageName;
        private String remark;
        private List<String> imgUrls;

        public String getHeadImgUrl() { return headImgUrl; }
        public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
        public String getInspectUsername() { return inspectUsername; }
        public void setInspectUsername(String inspectUsername) { this.inspectUsername = inspectUsername; }
        public String getInspectUserPhone() { return inspectUserPhone; }
        public void setInspectUserPhone(String inspectUserPhone) { this.inspectUserPhone = inspectUserPhone; }
        public String getStageName() { return stageName; }
        public void setStageName(String stageName) { this.stageName = stageName; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public List<String> getImgUrls() { return imgUrls; }
        public void setImgUrls(List<String> imgUrls) { this.imgUrls = imgUrls; }
    }
}
