/*
 * Holds one social entry with ids, user names, times, content, status and a picture field, all
 * Strings with plain accessors, plus a toString for readable output. Unlike the timeline beans, it
 * is neither Serializable nor nested.
 */
package com.aldano.bizreservation.bean;

public class SocialRecommendBean {

    private String id;
    private String feedid;
    private String aldanoUserID;
    /**
     * The accessors getcTime and setcTime keep the lower-case first letter, so JavaBeans tools
     * that derive property names from accessors see the property as cTime.
     */
    private String cTime;
    private String uTime;
    private String content;
    private String status;
    private String aldanoUserName;
    private String userName;
    private String fb_pic;

    public String getAldanoUserID() {
        return aldanoUserID;
    }

    public String getAldanoUserName() {
        return aldanoUserName;
    }

    public String getContent() {
        return content;
    }

    public String getFb_pic() {
        return fb_pic;
    }

    public String getFeedid() {
        return feedid;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getcTime() {
        return cTime;
    }

    public String getuTime() {
        return uTime;
    }

    public void setAldanoUserID(String aldanoUserID) {
        this.aldanoUserID = aldanoUserID;
    }

    public void setAldanoUserName(String aldanoUserName) {
        this.aldanoUserName = aldanoUserName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFb_pic(String fb_pic) {
        this.fb_pic = fb_pic;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }

    /**
     * Builds one line from nine of the ten fields and leaves fb_pic out; string concatenation
     * shows a null field as the text null. For example, with only id set to 5, the result starts
     * SocialRecommendBean [id=5, feedid=null.
     */
    @Override
    public String toString() {
        return "SocialRecommendBean [id=" + id + ", feedid=" + feedid + ", aldanoUserID=" + aldanoUserID + ", cTime="
                + cTime + ", uTime=" + uTime + ", content=" + content + ", status=" + status + ", aldanoUserName="
                + aldanoUserName + ", userName=" + userName + "]";
    }
}
