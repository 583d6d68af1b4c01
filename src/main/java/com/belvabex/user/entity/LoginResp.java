/*
 * Response model for the login, registration and profile endpoints: BaseResp's common fields plus
 * a DataBean. The DataBean holds the user's token, alias, ids, default community, room and
 * organization, role flag and registration markers. LoginHelper reads it after a successful call
 * to save the session and choose the next screen. When data is null, LoginHelper saves nothing.
 */
package com.belvabex.user.entity;

import cn.com.uama.retrofitmanager.bean.BaseResp;

import com.belvabex.common.entity.DefOrgInfo;
import com.belvabex.common.entity.ImportedOwnersInfo;

import java.util.List;

public class LoginResp extends BaseResp {
    /**
     * 前端等用户信息完善功能记录用户是否完善过信息
     */
    public static final String UserStateUnComplete = "0";
    public static final String UserStateComplete = "1";

    private DataBean data;

    /**
     * Some fields are public and some private, so callers may read them directly or through
     * getters. Only the community and room getters change the value they return.
     */
    public static class DataBean {

        private List<ImportedOwnersInfo> importedOwnersInfos;
        private DefOrgInfo defOrgInfo;
        public String flag;  //0业主，1物业管理员，2租户

        /**
         * LoginHelper compares this with "1" only when the user has no default community, so in
         * that case it must not be null.
         */
        private String isRegister; //是否注册成功 登录就是0 注册就是1

        public String getIsRegister() {
            return isRegister;
        }

        public void setIsRegister(String isRegister) {
            this.isRegister = isRegister;
        }

        private boolean showRegisteredRedPacket; //是否显示登录成功的红包（true-未完善生活信息，false-已完善生活信息）

        public boolean isShowRegisteredRedPacket() {
            return showRegisteredRedPacket;
        }

        public void setShowRegisteredRedPacket(boolean showRegisteredRedPacket) {
            this.showRegisteredRedPacket = showRegisteredRedPacket;
        }

        public String getHeadPicName() {
            return headPicName;
        }

        public void setHeadPicName(String headPicName) {
            this.headPicName = headPicName;
        }

        public String headPicName;

        public String getMixed() {
            return mixed;
        }

        public void setMixed(String mixed) {
            this.mixed = mixed;
        }

        public String mixed;

        public String getLoginMobile() {
            return loginMobile;
        }

        public void setLoginMobile(String loginMobile) {
            this.loginMobile = loginMobile;
        }

        public String loginMobile;

        public DefOrgInfo getDefOrgInfo() {
            return defOrgInfo;
        }

        public void setDefOrgInfo(DefOrgInfo defOrgInfo) {
            this.defOrgInfo = defOrgInfo;
        }

        public List<ImportedOwnersInfo> getImportedOwnersInfos() {
            return importedOwnersInfos;
        }

        public void setImportedOwnersInfos(List<ImportedOwnersInfo> importedOwnersInfos) {
            this.importedOwnersInfos = importedOwnersInfos;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String alias;
        /**
         * LoginHelper saves this through PreferenceUtils.putToken once the login succeeds.
         */
        public String token;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String defCommunityId;
        public String defRoomId;

        /**
         * Returns "" instead of null, so TextUtils.isEmpty in LoginHelper treats a missing id like
         * an empty one and sends the user to the project chooser.
         */
        public String getDefCommunityId() {
            return defCommunityId == null ? "" : defCommunityId;
        }

        public void setDefCommunityId(String defCommunityId) {
            this.defCommunityId = defCommunityId;
        }

        /**
         * Uses the same null-to-empty rule as the community id; LoginHelper stores the result as
         * the current room id.
         */
        public String getDefRoomId() {
            return defRoomId == null ? "" : defRoomId;
        }

        public void setDefRoomId(String defRoomId) {
            this.defRoomId = defRoomId;
        }

        /**
         * Besides being stored as the login user id, it is joined with the default community id to
         * form the Retrofit cache id.
         */
        public String userId;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

}
