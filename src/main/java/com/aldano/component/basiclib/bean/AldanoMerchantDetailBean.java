package com.aldano.component.basiclib.bean;

import com.aldano.component.wigets.bean.TextBean;

import java.io.Serializable;
import java.util.List;

/**
 * Restaurant detail answer of api_Merchants_Info.
 */
public class AldanoMerchantDetailBean extends AldanoBaseCodeBean implements Serializable {
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public static class DATABean implements Serializable {
        private String merchant_uid;
        private String name;
        private String country_code;
        private int is_mr;
        private String no_pay_need_widget;
        private String group_vendor;
        private String widget_url;
        private String bon_app_url;
        private String one_line_description;
        private String redirect_banner;
        private String redirect_link;
        private String latitude;
        private String longitude;
        private String w_address;
        private String map_kword;
        private int is_non_chopeable;
        private int verified;
        private ReviewsBean reviews;
        private MerchantConfigBean config;
        private DishesBean dishes;
        private List<String> category_bar;
        private List<TabSortItemBean> sort;
        private NewDealsBean new_deals;
        private List<DetailsBean> details;
        private MerchantVideosBean videos;
        private List<MerchantPopularityBean> popularity;
        private List<TextBean> tag_list;
        private List<PicturesBean> pictures;
        private ShareInfoBean share_info;
        private CoordinateBean coordinate;
        private List<String> restaurant_services_icon;
        private CategoryListForAutoCompleteBean categoryListForAutoComplete;

        public String getMerchant_uid() {
            return merchant_uid;
        }

        public String getName() {
            return name;
        }

        public String getCountry_code() {
            return country_code;
        }

        public int getIs_mr() {
            return is_mr;
        }

        public String getNo_pay_need_widget() {
            return no_pay_need_widget;
        }

        public String getGroup_vendor() {
            return group_vendor;
        }

        public String getWidget_url() {
            return widget_url;
        }

        public String getBon_app_url() {
            return bon_app_url;
        }

        public String getOne_line_description() {
            return one_line_description;
        }

        public String getRedirect_banner() {
            return redirect_banner;
        }

        public String getRedirect_link() {
            return redirect_link;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getW_address() {
            return w_address;
        }

        public String getMap_kword() {
            return map_kword;
        }

        public int getIs_non_chopeable() {
            return is_non_chopeable;
        }

        public int getVerified() {
            return verified;
        }

        public ReviewsBean getReviews() {
            return reviews;
        }

        public MerchantConfigBean getConfig() {
            return config;
        }

        public DishesBean getDishes() {
            return dishes;
        }

        public List<String> getCategory_bar() {
            return category_bar;
        }

        public List<TabSortItemBean> getSort() {
            return sort;
        }

        public NewDealsBean getNew_deals() {
            return new_deals;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public MerchantVideosBean getVideos() {
            return videos;
        }

        public List<MerchantPopularityBean> getPopularity() {
            return popularity;
        }

        public List<TextBean> getTag_list() {
            return tag_list;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public CoordinateBean getCoordinate() {
            return coordinate;
        }

        public List<String> getRestaurant_services_icon() {
            return restaurant_services_icon;
        }

        public CategoryListForAutoCompleteBean getCategoryListForAutoComplete() {
            return categoryListForAutoComplete;
        }

        public static class CategoryListForAutoCompleteBean implements Serializable {
            private String cuisine;
            private String location;
            private String price;

            public String getCuisine() {
                return cuisine;
            }

            public String getLocation() {
                return location;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class DealsItemBean implements Serializable {
            private String title;
            private String type;
            private String link;
            private List<MerchantVouchersBean> list;

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getLink() {
                return link;
            }

            public List<MerchantVouchersBean> getList() {
                return list;
            }

            public static class MerchantVouchersBean implements Serializable {
                private String title;
                private String type;
                private String link;
                private String image;
                private String product_type;
                private String option1;
                private String option2;
                private String option3;
                private String aldano_dollars;
                private String currency;
                private String price;
                private double discount;

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public String getLink() {
                    return link;
                }

                public String getImage() {
                    return image;
                }

                public String getProduct_type() {
                    return product_type;
                }

                public String getOption1() {
                    return option1;
                }

                public String getOption2() {
                    return option2;
                }

                public String getOption3() {
                    return option3;
                }

                public String getAldano_dollars() {
                    return aldano_dollars;
                }

                public String getCurrency() {
                    return currency;
                }

                public String getPrice() {
                    return price;
                }

                public double getDiscount() {
                    return discount;
                }
            }
        }

        public static class DetailsBean implements Serializable {
            private String title;
            private String sub_title;
            private String content;
            private int arrow_status;

            public String getTitle() {
                return title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getContent() {
                return content;
            }

            public int getArrow_status() {
                return arrow_status;
            }

            public void setArrow_status(int arrow_status) {
                this.arrow_status = arrow_status;
            }
        }

        public static class NewDealsBean implements Serializable {
            private List<DealsItemBean> highlights;
            private List<DealsItemBean> vouchers;
            private List<DealsItemBean> redeem;

            public List<DealsItemBean> getHighlights() {
                return highlights;
            }

            public List<DealsItemBean> getVouchers() {
                return vouchers;
            }

            public List<DealsItemBean> getRedeem() {
                return redeem;
            }
        }

        public static class PicturesBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class ShareInfoBean implements Serializable {
            private String share_url;
            private String share_title;
            private String share_content;
            private String share_to_email_title;
            private String share_to_email_content;

            public String getShare_url() {
                return share_url;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_content() {
                return share_content;
            }

            public String getShare_to_email_title() {
                return share_to_email_title;
            }

            public String getShare_to_email_content() {
                return share_to_email_content;
            }
        }
    }

    public static class DishBean implements Serializable {
        private String title;
        private List<DishItemBean> dish_list;

        public String getTitle() {
            return title;
        }

        public List<DishItemBean> getDish_list() {
            return dish_list;
        }
    }

    public static class DishItemBean implements Serializable {
        private String name;
        private String description;
        private String image_url;
        private List<RestaurantDetailBean.Category> cat_list;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage_url() {
            return image_url;
        }

        public List<RestaurantDetailBean.Category> getCat_list() {
            return cat_list;
        }
    }

    public static class DishesBean implements Serializable {
        private DishBean dish;
        private MerchantMenuDataBean menu;
        private MerchantDeliveryDataBean delivery;
        private DishesLoveBean dishes_love;

        public DishBean getDish() {
            return dish;
        }

        public MerchantMenuDataBean getMenu() {
            return menu;
        }

        public MerchantDeliveryDataBean getDelivery() {
            return delivery;
        }

        public DishesLoveBean getDishes_love() {
            return dishes_love;
        }
    }

    public static class DishesLoveBean implements Serializable {
        private List<DATABean.DetailsBean> list;

        public List<DATABean.DetailsBean> getList() {
            return list;
        }
    }

    public static class MerchantConfigBean implements Serializable {
        private String orders_url;
        private String is_orders;
        private int is_delivery_now;
        private int is_booking_now;

        public String getOrders_url() {
            return orders_url;
        }

        public String getIs_orders() {
            return is_orders;
        }

        public int getIs_delivery_now() {
            return is_delivery_now;
        }

        public int getIs_booking_now() {
            return is_booking_now;
        }
    }

    public static class MerchantDeliveryDataBean implements Serializable {
        private String title;
        private String currency;
        private String delivery_url;
        private List<FeaturedMenuBean> featured_menu;

        public String getTitle() {
            return title;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDelivery_url() {
            return delivery_url;
        }

        public List<FeaturedMenuBean> getFeatured_menu() {
            return featured_menu;
        }

        public static class FeaturedMenuBean implements Serializable {
            private String display_name;
            private String description;
            private String url;
            private String menu_price;

            public String getDisplay_name() {
                return display_name;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }

            public String getMenu_price() {
                return menu_price;
            }
        }
    }

    public static class MerchantItemMenuBean implements Serializable {
        private String title;
        private String url;
        private String thumbnail_url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }
    }

    public static class MerchantMenuDataBean implements Serializable {
        private String title;
        private List<MerchantItemMenuBean> menu_list;

        public String getTitle() {
            return title;
        }

        public List<MerchantItemMenuBean> getMenu_list() {
            return menu_list;
        }
    }

    public static class MerchantPopularityBean implements Serializable {
        private String title;
        private String type;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }

    public static class MerchantVideosBean implements Serializable {
        private String youtube_video_id;

        public String getYoutube_video_id() {
            return youtube_video_id;
        }
    }

    public static class TabSortItemBean implements Serializable {
        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
