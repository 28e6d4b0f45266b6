/*
 * Holds the fields of one search-result entry, covering top-match data, restaurant data,
 * coordinates and several forms of the restaurant name. Every field is a plain value behind a
 * getter and setter, and each setter stores its argument exactly as given, null included, without
 * validating it or deriving any other field. equals and hashCode work over the same fixed set of
 * seventeen fields, so instances can be deduplicated in hash-based collections or matched in
 * lists, while the remaining fields do not affect identity.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;

public class AldanoSearchTopMatchAndRestaurantBean implements Serializable
{
    /**
     * Compared by value in equals and used as the starting value of hashCode, so it affects every
     * hash.
     */
    private int searchType;
    private String sectionTitle;
    /**
     * An int, so an unset icon is 0, and 0 is compared and hashed like any other value.
     */
    private int topMatchIcon;
    private String topMatchName;
    private String topMatchType;
    private String cuisineID;
    /**
     * Coordinates are kept as text, so equality is textual: "1.5" and "1.50" make two beans
     * unequal even though the numbers match.
     */
    private String latitude;
    private String longitude;
    private String restaurant_alias;
    private String seeAllText;
    private String resturantImageUrl;
    private String resturantName;
    private String resturantDescribtion;
    private String noAccentsRestaurantName;//无声调的餐厅名字
    private String replaceSpecialCharsToSpaceName;//特殊字符替换为空格后的餐厅名字
    /**
     * Boxed, so it has three states; equals treats null as different from FALSE, and hashCode adds
     * 0 for null but 1237 for FALSE and 1231 for TRUE.
     */
    private Boolean isNew;
    private String RestaurantUID;
    /**
     * address, cuisine, location, group_name and replaceSpecialCharsToSpaceName are read by
     * neither equals nor hashCode, so two beans that differ only in these compare equal and hash
     * alike.
     */
    private String address;
    private String cuisine;
    private String location;
    private String conuntryCode;
    private String group_name;

    public AldanoSearchTopMatchAndRestaurantBean()
    {
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals an instance
     * of this class, even when every compared field matches.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AldanoSearchTopMatchAndRestaurantBean that = (AldanoSearchTopMatchAndRestaurantBean) o;

        // The two int fields are checked first because they are cheap; each String or Boolean
        // check after this is null-safe and treats two nulls as a match.
        if (searchType != that.searchType)
            return false;
        if (topMatchIcon != that.topMatchIcon)
            return false;
        if (sectionTitle != null ? !sectionTitle.equals(that.sectionTitle) : that.sectionTitle != null)
            return false;
        if (topMatchName != null ? !topMatchName.equals(that.topMatchName) : that.topMatchName != null)
            return false;
        if (topMatchType != null ? !topMatchType.equals(that.topMatchType) : that.topMatchType != null)
            return false;
        if (cuisineID != null ? !cuisineID.equals(that.cuisineID) : that.cuisineID != null)
            return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null)
            return false;
        if (seeAllText != null ? !seeAllText.equals(that.seeAllText) : that.seeAllText != null)
            return false;
        if (resturantImageUrl != null ? !resturantImageUrl.equals(that.resturantImageUrl) : that.resturantImageUrl != null)
            return false;
        if (resturantName != null ? !resturantName.equals(that.resturantName) : that.resturantName != null)
            return false;
        if (resturantDescribtion != null ? !resturantDescribtion.equals(that.resturantDescribtion) : that.resturantDescribtion != null)
            return false;
        if (isNew != null ? !isNew.equals(that.isNew) : that.isNew != null)
            return false;
        if (RestaurantUID != null ? !RestaurantUID.equals(that.RestaurantUID) : that.RestaurantUID != null)
            return false;
        if (conuntryCode != null ? !conuntryCode.equals(that.conuntryCode) : that.conuntryCode != null)
            return false;
        if (noAccentsRestaurantName != null ? !noAccentsRestaurantName.equals(that.noAccentsRestaurantName) : that.noAccentsRestaurantName != null)
            return false;
        // The final field decides the result directly instead of through another early return.
        return restaurant_alias != null ? restaurant_alias.equals(that.restaurant_alias) : that.restaurant_alias == null;
    }

    /**
     * Folds the same seventeen fields as equals, so equal beans get equal hashes; a field added to
     * or removed from one method must be changed in the other too, or hash-based collections will
     * misbehave.
     */
    @Override
    public int hashCode()
    {
        // Example: with searchType 1, sectionTitle null and topMatchIcon 2, the first three steps
        // give 1, then 31*1+0 = 31, then 31*31+2 = 963; products past the int range wrap around
        // silently, which is harmless for a hash.
        int result = searchType;
        result = 31 * result + (sectionTitle != null ? sectionTitle.hashCode() : 0);
        result = 31 * result + topMatchIcon;
        result = 31 * result + (topMatchName != null ? topMatchName.hashCode() : 0);
        result = 31 * result + (topMatchType != null ? topMatchType.hashCode() : 0);
        result = 31 * result + (cuisineID != null ? cuisineID.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (seeAllText != null ? seeAllText.hashCode() : 0);
        result = 31 * result + (resturantImageUrl != null ? resturantImageUrl.hashCode() : 0);
        result = 31 * result + (resturantName != null ? resturantName.hashCode() : 0);
        result = 31 * result + (resturantDescribtion != null ? resturantDescribtion.hashCode() : 0);
        result = 31 * result + (isNew != null ? isNew.hashCode() : 0);
        result = 31 * result + (RestaurantUID != null ? RestaurantUID.hashCode() : 0);
        result = 31 * result + (conuntryCode != null ? conuntryCode.hashCode() : 0);
        result = 31 * result + (noAccentsRestaurantName != null ? noAccentsRestaurantName.hashCode() : 0);
        result = 31 * result + (restaurant_alias != null ? restaurant_alias.hashCode() : 0);
        return result;
    }

    public String getAddress()
    {
        return address;
    }

    public String getConuntryCode()
    {
        return conuntryCode;
    }

    public String getCuisine()
    {
        return cuisine;
    }

    public String getCuisineID()
    {
        return cuisineID;
    }

    public String getGroup_name()
    {
        return group_name;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLocation()
    {
        return location;
    }

    public String getLongitude()
    {
        return longitude;
    }

    /**
     * The accessor pair is named from the property isNew; it can return null when no value has
     * been set.
     */
    public Boolean getNew()
    {
        return isNew;
    }

    public String getNoAccentsRestaurantName()
    {
        return noAccentsRestaurantName;
    }

    public String getReplaceSpecialCharsToSpaceName()
    {
        return replaceSpecialCharsToSpaceName;
    }

    public String getRestaurantUID()
    {
        return RestaurantUID;
    }

    public String getRestaurant_alias()
    {
        return restaurant_alias;
    }

    public String getResturantDescribtion()
    {
        return resturantDescribtion;
    }

    public String getResturantImageUrl()
    {
        return resturantImageUrl;
    }

    public String getResturantName()
    {
        return resturantName;
    }

    public int getSearchType()
    {
        return searchType;
    }

    public String getSectionTitle()
    {
        return sectionTitle;
    }

    public String getSeeAllText()
    {
        return seeAllText;
    }

    public int getTopMatchIcon()
    {
        return topMatchIcon;
    }

    public String getTopMatchName()
    {
        return topMatchName;
    }

    public String getTopMatchType()
    {
        return topMatchType;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setConuntryCode(String conuntryCode)
    {
        this.conuntryCode = conuntryCode;
    }

    public void setCuisine(String cuisine)
    {
        this.cuisine = cuisine;
    }

    public void setCuisineID(String cuisineID)
    {
        this.cuisineID = cuisineID;
    }

    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Accepts null, which equals then treats as different from FALSE.
     */
    public void setNew(Boolean aNew)
    {
        isNew = aNew;
    }

    public void setNoAccentsRestaurantName(String noAccentsRestaurantName)
    {
        this.noAccentsRestaurantName = noAccentsRestaurantName;
    }

    public void setReplaceSpecialCharsToSpaceName(String replaceSpecialCharsToSpaceName)
    {
        this.replaceSpecialCharsToSpaceName = replaceSpecialCharsToSpaceName;
    }

    public void setRestaurantUID(String restaurantUID)
    {
        RestaurantUID = restaurantUID;
    }

    public void setRestaurant_alias(String restaurant_alias)
    {
        this.restaurant_alias = restaurant_alias;
    }

    public void setResturantDescribtion(String resturantDescribtion)
    {
        this.resturantDescribtion = resturantDescribtion;
    }

    public void setResturantImageUrl(String resturantImageUrl)
    {
        this.resturantImageUrl = resturantImageUrl;
    }

    public void setResturantName(String resturantName)
    {
        this.resturantName = resturantName;
    }

    public void setSearchType(int searchType)
    {
        this.searchType = searchType;
    }

    public void setSectionTitle(String sectionTitle)
    {
        this.sectionTitle = sectionTitle;
    }

    public void setSeeAllText(String seeAllText)
    {
        this.seeAllText = seeAllText;
    }

    public void setTopMatchIcon(int topMatchIcon)
    {
        this.topMatchIcon = topMatchIcon;
    }

    public void setTopMatchName(String topMatchName)
    {
        this.topMatchName = topMatchName;
    }

    public void setTopMatchType(String topMatchType)
    {
        this.topMatchType = topMatchType;
    }
}
