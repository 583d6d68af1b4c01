/*
 * A read-only holder of one activity as the server lists it: there are no setters and no
 * constructor logic, so the fields are filled only from outside. The nested UserInfo supplies the
 * organiser's picture and name.
 */
package com.belvabex.common.entity;

/**
 * A neighbourhood activity as the server lists it.
 */
public class MyActivityInfo {
    private String activityId;
    /**
     * The nested type below, not the session's UserInfo in this package; inside this file the
     * simple name resolves to the nested class.
     */
    private UserInfo userInfo;
    private String activityPicture;
    private String endTimeTag;
    private String intime;
    private String commentCount;
    private String activityName;
    private String startDate;
    private String activityAddress;
    /**
     * The counts and the fee arrive as strings, so any arithmetic on them needs parsing first.
     */
    private String applyUserCount;
    private String joinMoney;
    private int joinType;

    public String getActivityId() { return activityId; }
    public UserInfo getUserInfo() { return userInfo; }
    public String getActivityPicture() { return activityPicture; }
    public String getEndTimeTag() { return endTimeTag; }
    public String getIntime() { return intime; }
    public String getCommentCount() { return commentCount; }
    public String getActivityName() { return activityName; }
    public String getStartDate() { return startDate; }
    public String getActivityAddress() { return activityAddress; }
    public String getApplyUserCount() { return applyUserCount; }
    public String getJoinMoney() { return joinMoney; }
    public int getJoinType() { return joinType; }

    /** The organiser. */
    public static class UserInfo {
        private String headPicName;
        private String userName;

        public String getHeadPicName() { return headPicName; }
        public String getUserName() { return userName; }
    }
}
