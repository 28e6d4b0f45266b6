package com.aldano.gui.bean;

import java.io.Serializable;

/**
 * One social feed entry as handed to the feed details screen.
 */
public class SocialNormalBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String aldanoUserHead, aldanoUserId, aldanoUserName, content, countryCode, cTime, description, fbPic,
            ffUserName, id, picAlt, picTitle, picture, points, restaurantname, restaurantUid, rezid, status, timeZone,
            type, urlName, userName, uTime, wLogoUrl;
    private int rezTime;

    public void setAldanoUserHead(String aldanoUserHead) { this.aldanoUserHead = aldanoUserHead; }
    public void setAldanoUserId(String aldanoUserId) { this.aldanoUserId = aldanoUserId; }
    public void setAldanoUserName(String aldanoUserName) { this.aldanoUserName = aldanoUserName; }
    public void setContent(String content) { this.content = content; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public void setcTime(String cTime) { this.cTime = cTime; }
    public void setDescription(String description) { this.description = description; }
    public void setFbPic(String fbPic) { this.fbPic = fbPic; }
    public void setFfUserName(String ffUserName) { this.ffUserName = ffUserName; }
    public void setId(String id) { this.id = id; }
    public void setPicAlt(String picAlt) { this.picAlt = picAlt; }
    public void setPicTitle(String picTitle) { this.picTitle = picTitle; }
    public void setPicture(String picture) { this.picture = picture; }
    public void setPoints(String points) { this.points = points; }
    public void setRestaurantname(String restaurantname) { this.restaurantname = restaurantname; }
    public void setRestaurantUid(String restaurantUid) { this.restaurantUid = restaurantUid; }
    public void setRezid(String rezid) { this.rezid = rezid; }
    public void setRezTime(int rezTime) { this.rezTime = rezTime; }
    public void setStatus(String status) { this.status = status; }
    public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
    public void setType(String type) { this.type = type; }
    public void setUrlName(String urlName) { this.urlName = urlName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setuTime(String uTime) { this.uTime = uTime; }
    public void setwLogoUrl(String wLogoUrl) { this.wLogoUrl = wLogoUrl; }

    public String getId() { return id; }
}
