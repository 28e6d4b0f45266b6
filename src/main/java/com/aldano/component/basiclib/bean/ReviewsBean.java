/*
 * Holds review and rating data: overall and per-aspect figures kept as strings, a FeedbacksBean of
 * FeedBack entries with their ResponseBean replies, a SubRatings group, recommended dishes, a
 * rating summary and a list of ReviewListBean items. Besides plain getters and setters, two
 * methods turn stored strings into values: isRestaurantWithReview parses review_count, and
 * mdpDealingWithRateStart parses and rounds star_count. No code here validates or links the
 * fields, so any of them may be null on its own and callers must check before use. Every class in
 * the file implements Serializable, so a whole tree can be written with Java serialization as long
 * as the lists it holds are serializable too.
 */
package com.aldano.component.basiclib.bean;

import app.util.LogUtils;
import java.io.Serializable;
import java.util.List;

public class ReviewsBean implements Serializable {

    /**
     * All rating figures, counts and averages are kept as strings exactly as set; only star_count
     * and review_count are ever parsed, by the two methods below, and the rest pass through
     * unchanged.
     */
    private String rating_star;
    /**
     * Read by mdpDealingWithRateStart, not rating_star; a null or unparsable value makes that
     * method report 5 stars.
     */
    private String star_count;
    private String rating_count;
    private String primary_rating;
    private String atmosphere_count;
    private String atmosphere_average;
    private String food_count;
    private String food_average;
    private String service_count;
    private String service_average;
    private String rating_image_url;
    private String rating_average;
    private String partner_logo;
    private String mdp_tips;
    private String mdp_tips_url;
    /**
     * Read by isRestaurantWithReview; any text Float.parseFloat accepts works, so "2", "2.0" and
     * "1e1" all count as reviews present.
     */
    private String review_count;
    /**
     * Holds the individual feedback entries and their totals; may be null when never set.
     */
    private FeedbacksBean feedback;
    /**
     * Per-aspect rating objects, kept apart from the flat atmosphere_, food_ and service_ strings
     * above; no code here derives one from the other.
     */
    private SubRatings sub_ratings;
    /**
     * The three lists are stored and returned by reference and may be null; no method here sorts,
     * filters or copies them.
     */
    private List<DishesBean> recommended_dishes;
    private List<RatingSummaryBean> rating_summary;
    private List<ReviewListBean> review_list;
    /**
     * Returns true only when review_count parses to a number greater than zero. A null count
     * returns false before parsing, and a parse failure is logged and also gives false, so the
     * method never throws NumberFormatException. Examples: "12" gives true, "0" and "-3" give
     * false, "n/a" is logged and gives false.
     */
    public boolean isRestaurantWithReview() {
        boolean hasReview = false;
        if (this.review_count == null) {
            return hasReview;
        }
        try{
            float tempReviewCount = Float.parseFloat(this.review_count);
            // Float.parseFloat accepts "NaN", which parses without error but fails this
            // comparison, so it also yields false.
            if (tempReviewCount > 0) {
                hasReview = true;
            }
        }catch (NumberFormatException e){
            // Catching here keeps a malformed count from reaching the caller; hasReview is still
            // false at this point, so false is returned.
            LogUtils.logErrorMessage(e);
        }

        return hasReview;
    }

    /**
     * 评分最高为5；整数或 .5 直接返回，
     * 小数部分小于0.5向下取整，大于0.5向上取整，
     * 解析失败时返回5
     */
    public float mdpDealingWithRateStart(){
        // A null count short-circuits to 5.0f, the same value the catch block returns, so missing
        // and malformed data both show full stars.
        if (this.star_count == null) {
            return 5.0f;
        }
        try {
            float tempStarRate = Float.parseFloat(this.star_count);
            if (tempStarRate > 5.0f) { //不超过5
                tempStarRate = 5.0f;
            }

            // starTwo is the fractional part, found by subtracting the value truncated toward
            // zero; for 3.7 it is about 0.7, for 4.0 it is exactly 0.
            float starTwo = tempStarRate - (int)tempStarRate;
            // Exact float equality works here because whole numbers and halves are exactly
            // representable, so "3.5" gives starTwo exactly 0.5 and is returned as is; a value
            // like 3.50001 does not match and is rounded up to 4.0.
            boolean tenDigit = (starTwo == 0.0f || starTwo == 0.5f );
            if (tenDigit) {
                // Also reached for clamped input: "9.8" became 5.0 above, its fraction is 0, and
                // 5.0 is returned.
                return tempStarRate;
            } else if (starTwo < 0.5f) {
                // "3.2" gives starTwo about 0.2, so floor returns 3.0.
                return (float)Math.floor(tempStarRate);
            } else {
                // "3.7" gives starTwo about 0.7, so ceil returns 4.0; any fraction above 0.5 lands
                // here.
                return (float)Math.ceil(tempStarRate);
            }
        }catch (NumberFormatException e){
            // The raw string is logged together with the exception so the log shows which value
            // failed to parse.
            LogUtils.logError(e, star_count);
            return 5.0f;
        }
    }

    public String getAtmosphere_average() {
        return atmosphere_average;
    }

    public String getAtmosphere_count() {
        return atmosphere_count;
    }

    public FeedbacksBean getFeedback() {
        return feedback;
    }

    public String getFood_average() {
        return food_average;
    }

    public String getFood_count() {
        return food_count;
    }

    public String getMdp_tips() {
        return mdp_tips;
    }

    public String getMdp_tips_url() {
        return mdp_tips_url;
    }

    public String getPartner_logo() {
        return partner_logo;
    }

    public String getPrimary_rating() {
        return primary_rating;
    }

    public String getRating_average() {
        return rating_average;
    }

    public String getRating_count() {
        return rating_count;
    }

    public String getRating_image_url() {
        return rating_image_url;
    }

    public String getRating_star() {
        return rating_star;
    }

    /**
     * Declared as List<?> although the field and setter use List<RatingSummaryBean>, so callers
     * get elements as Object and need a cast to reach RatingSummaryBean getters. The stored list
     * itself is returned.
     */
    public List<?> getRating_summary() {
        return rating_summary;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every later
     * reader of this bean.
     */
    public List<DishesBean> getRecommended_dishes() {
        return recommended_dishes;
    }

    public String getReview_count() {
        return review_count;
    }

    public List<ReviewListBean> getReview_list() {
        return review_list;
    }

    public String getService_average() {
        return service_average;
    }

    public String getService_count() {
        return service_count;
    }

    public String getStar_count() {
        return star_count;
    }

    public SubRatings getSub_ratings() {
        return sub_ratings;
    }


    public void setAtmosphere_average(String atmosphere_average) {
        this.atmosphere_average = atmosphere_average;
    }

    public void setAtmosphere_count(String atmosphere_count) {
        this.atmosphere_count = atmosphere_count;
    }

    public void setFeedback(FeedbacksBean feedback) {
        this.feedback = feedback;
    }

    public void setFood_average(String food_average) {
        this.food_average = food_average;
    }

    public void setFood_count(String food_count) {
        this.food_count = food_count;
    }

    public void setMdp_tips(String mdp_tips) {
        this.mdp_tips = mdp_tips;
    }

    public void setMdp_tips_url(String mdp_tips_url) {
        this.mdp_tips_url = mdp_tips_url;
    }

    public void setPartner_logo(String partner_logo) {
        this.partner_logo = partner_logo;
    }

    public void setPrimary_rating(String primary_rating) {
        this.primary_rating = primary_rating;
    }

    public void setRating_average(String rating_average) {
        this.rating_average = rating_average;
    }

    public void setRating_count(String rating_count) {
        this.rating_count = rating_count;
    }

    public void setRating_image_url(String rating_image_url) {
        this.rating_image_url = rating_image_url;
    }

    public void setRating_star(String rating_star) {
        this.rating_star = rating_star;
    }

    public void setRating_summary(List<RatingSummaryBean> rating_summary) {
        this.rating_summary = rating_summary;
    }

    public void setRecommended_dishes(List<DishesBean> recommended_dishes) {
        this.recommended_dishes = recommended_dishes;
    }

    public void setReview_count(String review_count) {
        this.review_count = review_count;
    }

    public void setReview_list(List<ReviewListBean> review_list) {
        this.review_list = review_list;
    }

    public void setService_average(String service_average) {
        this.service_average = service_average;
    }

    public void setService_count(String service_count) {
        this.service_count = service_count;
    }

    public void setStar_count(String star_count) {
        this.star_count = star_count;
    }

    public void setSub_ratings(SubRatings sub_ratings) {
        this.sub_ratings = sub_ratings;
    }

    /**
     * Wraps the feedback entries in data together with two count strings, total and
     * with_comments_total; both counts are stored as given and never compared with the size of
     * data.
     */
    public static class FeedbacksBean implements Serializable{

        private String with_comments_total;
        private String total;
        private List<FeedBack> data;

        public List<FeedBack> getData() {
            return data;
        }

        public String getTotal() {
            return total;
        }

        public String getWith_comments_total() {
            return with_comments_total;
        }

        public void setData(List<FeedBack> data) {
            this.data = data;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setWith_comments_total(String with_comments_total) {
            this.with_comments_total = with_comments_total;
        }

    }

    /**
     * One entry of rating_summary: a level string with its image URL and review count, all stored
     * as given.
     */
    public static class RatingSummaryBean implements Serializable{

        private String level;
        private String rating_image_url;
        private String review_count;

        public String getLevel() {
            return level;
        }

        public String getRating_image_url() {
            return rating_image_url;
        }

        public String getReview_count() {
            return review_count;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setRating_image_url(String rating_image_url) {
            this.rating_image_url = rating_image_url;
        }

        public void setReview_count(String review_count) {
            this.review_count = review_count;
        }
    }

    /**
     * One feedback entry: identifiers, timestamps and flags held as strings, a FeedbackBody with
     * ratings and text, and a list of ResponseBean replies. Only type is an int, so it reads 0
     * when never set, while every string field reads null.
     */
    public static class FeedBack implements Serializable{

        private String id;
        private String source;
        private int type;
        private String completion_stage;
        private String completion_rate;
        private String update_time;
        private String create_time;
        private String status;
        private String rid;
        private FeedbackBody body;
        private String rez_id;
        private String rez_time;
        private String uid;
        private String is_delete;
        private String show_time;
        private String is_helpful;
        private String helpful_count;
        private String country_code;
        private String is_process;
        private String author;
        /**
         * Replies attached to this entry; null when none were set, so callers must check before
         * iterating.
         */
        private List<ResponseBean> response;

        public String getAuthor() {
            return author;
        }

        public FeedbackBody getBody() {
            return body;
        }

        public String getCompletion_rate() {
            return completion_rate;
        }

        public String getCompletion_stage() {
            return completion_stage;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getHelpful_count() {
            return helpful_count;
        }

        public String getId() {
            return id;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public String getIs_helpful() {
            return is_helpful;
        }

        public String getIs_process() {
            return is_process;
        }

        public List<ResponseBean> getResponse() {
            return response;
        }

        public String getRez_id() {
            return rez_id;
        }

        public String getRez_time() {
            return rez_time;
        }

        public String getRid() {
            return rid;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getSource() {
            return source;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBody(FeedbackBody body) {
            this.body = body;
        }

        public void setCompletion_rate(String completion_rate) {
            this.completion_rate = completion_rate;
        }

        public void setCompletion_stage(String completion_stage) {
            this.completion_stage = completion_stage;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setHelpful_count(String helpful_count) {
            this.helpful_count = helpful_count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public void setIs_helpful(String is_helpful) {
            this.is_helpful = is_helpful;
        }

        public void setIs_process(String is_process) {
            this.is_process = is_process;
        }

        public void setResponse(List<ResponseBean> response) {
            this.response = response;
        }

        public void setRez_id(String rez_id) {
            this.rez_id = rez_id;
        }

        public void setRez_time(String rez_time) {
            this.rez_time = rez_time;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }

    /**
     * A reply attached to a FeedBack; like its parent it keeps flags such as is_delete and
     * is_helpful and the helpful count as strings, not booleans or numbers.
     */
    public static class ResponseBean implements Serializable{

        private String id;
        private String uid;
        private String review_id;
        private String type;
        private String update_time;
        private String create_time;
        private String show_time;
        private String status;
        private String content;
        private String author;
        /**
         * Named with a capital L, unlike the other fields; its accessors are getLogo_url and
         * setLogo_url.
         */
        private String Logo_url;
        private String is_delete;
        private String helpful_count;
        private String is_helpful;

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getHelpful_count() {
            return helpful_count;
        }

        public String getId() {
            return id;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public String getIs_helpful() {
            return is_helpful;
        }

        public String getLogo_url() {
            return Logo_url;
        }

        public String getReview_id() {
            return review_id;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setHelpful_count(String helpful_count) {
            this.helpful_count = helpful_count;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public void setIs_helpful(String is_helpful) {
            this.is_helpful = is_helpful;
        }

        public void setLogo_url(String logo_url) {
            // The parameter logo_url differs in case from the field Logo_url, so the bare name
            // assigns the field without needing this.
            Logo_url = logo_url;
        }

        public void setReview_id(String review_id) {
            this.review_id = review_id;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }

    /**
     * Groups three SubRatingBean values for atmosphere, food and service; each may be null
     * independently.
     */
    public static class SubRatings implements Serializable{

        private SubRatingBean atmosphere;
        private SubRatingBean food;
        private SubRatingBean service;

        public SubRatingBean getAtmosphere() {
            return atmosphere;
        }

        public SubRatingBean getFood() {
            return food;
        }

        public SubRatingBean getService() {
            return service;
        }

        public void setAtmosphere(SubRatingBean atmosphere) {
            this.atmosphere = atmosphere;
        }

        public void setFood(SubRatingBean food) {
            this.food = food;

        }

        public void setService(SubRatingBean service) {
            this.service = service;
        }

    }

    /**
     * One named aspect rating with its count, both kept as strings and never parsed here.
     */
    public static class SubRatingBean implements Serializable {

        private String name;
        private String rating;
        private String count;

        public String getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getRating() {
            return rating;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }
    }

    /**
     * Content of one FeedBack: an overall rating, per-aspect ratings as flat strings rather than
     * SubRatingBean objects, price, review text and two dish strings.
     */
    public static class FeedbackBody implements Serializable {

        private String sub_ratings_atmosphere;
        private String sub_ratings_service;
        private String sub_ratings_food;
        private String price;
        private String review;
        private String custom_dishes;
        private String rating;

        public String getCustom_dishes() {
            return custom_dishes;
        }

        public String getDishes() {
            return dishes;
        }

        public String getPrice() {
            return price;
        }

        public String getRating() {
            return rating;
        }

        public String getReview() {
            return review;
        }


        public String getSub_ratings_atmosphere() {
            return sub_ratings_atmosphere;
        }

        public String getSub_ratings_food() {
            return sub_ratings_food;
        }

        public String getSub_ratings_service() {
            return sub_ratings_service;
        }



        public void setCustom_dishes(String custom_dishes) {
            this.custom_dishes = custom_dishes;
        }

        public void setDishes(String dishes) {
            this.dishes = dishes;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public void setReview(String review) {
            this.review = review;
        }

        public void setSub_ratings_atmosphere(String sub_ratings_atmosphere) {
            this.sub_ratings_atmosphere = sub_ratings_atmosphere;
        }

        public void setSub_ratings_food(String sub_ratings_food) {
            this.sub_ratings_food = sub_ratings_food;
        }

        public void setSub_ratings_service(String sub_ratings_service) {
            this.sub_ratings_service = sub_ratings_service;
        }

        /**
         * Declared after the accessors that use it; Java allows this, and with no initializer its
         * position has no effect on behavior.
         */
        private String dishes;

    }

    /**
     * One entry of review_list: title, text, author, time and rating image, plus an optional owner
     * reply held in the nested OwnerResponseBean.
     */
    public static class ReviewListBean implements Serializable{

        private String content;
        private String review_time;
        private String title;
        private String rating_image_url;
        private String review_author;
        private OwnerResponseBean owner_response;

        public String getContent() {
            return content;
        }

        public OwnerResponseBean getOwner_response() {
            return owner_response;
        }

        public String getRating_image_url() {
            return rating_image_url;
        }

        public String getReview_author() {
            return review_author;
        }

        public String getReview_time() {
            return review_time;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setOwner_response(OwnerResponseBean owner_response) {
            this.owner_response = owner_response;
        }

        public void setRating_image_url(String rating_image_url) {
            this.rating_image_url = rating_image_url;
        }

        public void setReview_author(String review_author) {
            this.review_author = review_author;
        }

        public void setReview_time(String review_time) {
            this.review_time = review_time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Static and nested inside ReviewListBean, so it is named
         * ReviewsBean.ReviewListBean.OwnerResponseBean and needs no enclosing instance to be
         * created.
         */
        public static class OwnerResponseBean implements Serializable{

            private String text;
            private String title;

            public String getText() {
                return text;
            }

            public String getTitle() {
                return title;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * One recommended dish; times is a string like the other fields and is not parsed anywhere
     * here.
     */
    public static class DishesBean implements Serializable{

        private String rid;
        private String name;
        private String times;
        private String dish;
        private String dish_id;

        public String getDish() {
            return dish;
        }

        public String getDish_id() {
            return dish_id;
        }

        public String getName() {
            return name;
        }

        public String getRid() {
            return rid;
        }

        public String getTimes() {
            return times;
        }

        public void setDish(String dish) {
            this.dish = dish;
        }

        public void setDish_id(String dish_id) {
            this.dish_id = dish_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRid(String rid) {
            this.rid = rid;

        }

        public void setTimes(String times) {
            this.times = times;
        }

    }


}
