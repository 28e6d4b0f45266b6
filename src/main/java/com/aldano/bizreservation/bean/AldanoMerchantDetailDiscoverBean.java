package com.aldano.bizreservation.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultArgsBean;
import com.aldano.component.basiclib.bean.ReviewsBean;

import java.io.Serializable;
import java.util.List;

/** api_Search_Result for a restaurant's detail page: guides and similar restaurants. */
public class AldanoMerchantDetailDiscoverBean extends AldanoBaseCodeBean {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public static class ResBean implements Serializable {
            private List<GuidesBean> guides;
            private List<DiscoverMerchantBean> merchant;

            public List<GuidesBean> getGuides() {
                return guides;
            }

            public List<DiscoverMerchantBean> getMerchant() {
                return merchant;
            }

            public static class GuidesBean implements Serializable {
                private String name;
                private String sub_title;
                private String image_url;
                private boolean deals_flag;
                private DiscoverMerchantBean.LinkBean link;

                public String getName() {
                    return name;
                }

                public String getSub_title() {
                    return sub_title;
                }

                public String getImage_url() {
                    return image_url;
                }

                public boolean isDeals_flag() {
                    return deals_flag;
                }

                public DiscoverMerchantBean.LinkBean getLink() {
                    return link;
                }
            }

            public static class DiscoverMerchantBean implements Serializable {
                private String restaurantuid;
                private String name;
                private String country_code;
                private String price;
                private String distance;
                private String reservation_type;
                private String is_mr;
                private int verified;
                private int favorite;
                private List<String> cuisines;
                private List<String> locations;
                private List<String> banner;
                private List<DynamicMessageBean> dynamic_message;
                private List<TagListBean> tag_list;
                private ReviewsInfoBean reviews_info;
                private LinkBean link;
                private AldanoSearchResultArgsBean search_args;

                public String getRestaurantuid() {
                    return restaurantuid;
                }

                public String getName() {
                    return name;
                }

                public String getCountry_code() {
                    return country_code;
                }

                public String getPrice() {
                    return price;
                }

                public String getDistance() {
                    return distance;
                }

                public String getReservation_type() {
                    return reservation_type;
                }

                public String getIs_mr() {
                    return is_mr;
                }

                public int getVerified() {
                    return verified;
                }

                public int getFavorite() {
                    return favorite;
                }

                public void setFavorite(int favorite) {
                    this.favorite = favorite;
                }

                public List<String> getCuisines() {
                    return cuisines;
                }

                public List<String> getLocations() {
                    return locations;
                }

                public List<String> getBanner() {
                    return banner;
                }

                public List<DynamicMessageBean> getDynamic_message() {
                    return dynamic_message;
                }

                public List<TagListBean> getTag_list() {
                    return tag_list;
                }

                public ReviewsInfoBean getReviews_info() {
                    return reviews_info;
                }

                public LinkBean getLink() {
                    return link;
                }

                public AldanoSearchResultArgsBean getSearch_args() {
                    return search_args;
                }

                public static class DynamicMessageBean implements Serializable {
                    private String text;
                    private String type;
                    private String img;

                    public String getText() {
                        return text;
                    }

                    public String getType() {
                        return type;
                    }

                    public String getImg() {
                        return img;
                    }
                }

                public static class TagListBean implements Serializable {
                    private String text;

                    public String getText() {
                        return text;
                    }
                }

                public static class LinkBean implements Serializable {
                    private String index;
                    private String content;

                    public String getIndex() {
                        return index;
                    }

                    public String getContent() {
                        return content;
                    }
                }

                /** Review figures of a similar restaurant, rounded to half stars as on the detail page. */
                public static class ReviewsInfoBean extends ReviewsBean {
                    public float dealingWithRateStart() {
                        return mdpDealingWithRateStart();
                    }
                }
            }
        }
    }
}
