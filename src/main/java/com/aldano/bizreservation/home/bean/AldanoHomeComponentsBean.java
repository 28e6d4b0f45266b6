/*
 * Holds the home page configuration response as plain data with no logic. Its DATA payload carries
 * a header, an untyped general_config list and the ordered list of ComponentBean entries for the
 * home page. The header holds the title and subtitle text, search hints, banner images and colour,
 * the top action buttons and the location display settings. Setters store the reference they are
 * given, and getters return it unchanged, so a field read before it is set is null. Every nested
 * class implements Serializable, so a DATABean can be serialized along with its header, provided
 * the ComponentBean, TextBean and ImageBean values it holds are serializable too.
 */
package com.aldano.bizreservation.home.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.wigets.bean.ComponentBean;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.component.wigets.bean.TextBean;

import java.io.Serializable;
import java.util.List;

public class AldanoHomeComponentsBean extends AldanoBaseCodeBean {

    /**
     * The whole payload; null until setDATA is called, so callers should check it before reaching
     * into the header or component list.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Groups the header, the general config and the component list that together describe one home
     * page.
     */
    public static class DATABean implements Serializable {

        private HeaderBean header;
        /**
         * The element type is left open, so code that reads this list must inspect or cast each
         * element itself.
         */
        private List<?> general_config;

        public List<ComponentBean> getHome_page_components() {
            return home_page_components;
        }

        public void setHome_page_components(List<ComponentBean> home_page_components) {
            this.home_page_components = home_page_components;
        }

        /**
         * Declared after its accessors; placement has no effect in Java. The list order is the
         * order in which components are handed on.
         */
        private List<ComponentBean> home_page_components;

        public List<?> getGeneral_config() {
            return general_config;
        }

        public void setGeneral_config(List<?> general_config) {
            this.general_config = general_config;
        }

        public HeaderBean getHeader() {
            return header;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        /**
         * Top-of-page settings. Text parts use TextBean, image parts use ImageBean, and the rest
         * are raw strings passed through unchanged.
         */
        public static class HeaderBean implements Serializable {
            /**
             * actions : [{"type":1},{"type":2,"image":{}}]
             * banner_bg_color : #ffffff
             * search_default_hint : Find restaurants, cuisines, etc.
             * use_transparent_icon :
             * search_placeholder : ["Hotel Endorsement","Low Commission B2C","Recommended Collection","Left Over Tables"]
             * sub_title : {"value":""}
             */

            private TextBean title;
            /**
             * A single fallback hint, kept apart from search_placeholder below, which holds
             * several strings.
             */
            private String search_default_hint;
            /**
             * Kept as a String rather than a boolean, and it is empty in the sample above, so how
             * a value maps to on or off is decided by whoever reads it.
             */
            private String use_transparent_icon;
            private ImageBean sub_title_icon;
            private LocationConfig location_config;
            private ImageBean search_action;
            private TextBean sub_title;
            /**
             * Top bar buttons in display order. In the sample, type 1 carries no image and type 2
             * carries one, so image may be null depending on type.
             */
            private List<TopBannerAction> actions;
            /**
             * Banner entries are plain strings here, not ImageBean objects.
             */
            private List<String> banner_list;
            /**
             * A colour string such as #ffffff, stored unparsed, so a malformed value only fails
             * where it is parsed.
             */
            private String banner_bg_color;
            private List<String> search_placeholder;

            public TextBean getTitle() {
                return title;
            }

            public void setTitle(TextBean title) {
                this.title = title;
            }

            public String getSearch_default_hint() {
                return search_default_hint;
            }

            public void setSearch_default_hint(String search_default_hint) {
                this.search_default_hint = search_default_hint;
            }

            public String getUse_transparent_icon() {
                return use_transparent_icon;
            }

            public void setUse_transparent_icon(String use_transparent_icon) {
                this.use_transparent_icon = use_transparent_icon;
            }

            public ImageBean getSub_title_icon() {
                return sub_title_icon;
            }

            public void setSub_title_icon(ImageBean sub_title_icon) {
                this.sub_title_icon = sub_title_icon;
            }

            public LocationConfig getLocation_config() {
                return location_config;
            }

            public void setLocation_config(LocationConfig location_config) {
                this.location_config = location_config;
            }

            public ImageBean getSearch_action() {
                return search_action;
            }

            public void setSearch_action(ImageBean search_action) {
                this.search_action = search_action;
            }

            public TextBean getSub_title() {
                return sub_title;
            }

            public void setSub_title(TextBean sub_title) {
                this.sub_title = sub_title;
            }

            public List<TopBannerAction> getActions() {
                return actions;
            }

            public void setActions(List<TopBannerAction> actions) {
                this.actions = actions;
            }

            public List<String> getBanner_list() {
                return banner_list;
            }

            public void setBanner_list(List<String> banner_list) {
                this.banner_list = banner_list;
            }

            public String getBanner_bg_color() {
                return banner_bg_color;
            }

            public void setBanner_bg_color(String banner_bg_color) {
                this.banner_bg_color = banner_bg_color;
            }

            public List<String> getSearch_placeholder() {
                return search_placeholder;
            }

            public void setSearch_placeholder(List<String> search_placeholder) {
                this.search_placeholder = search_placeholder;
            }

            /**
             * One top bar action. The int type tells the reader which kind of button to show.
             */
            public static class TopBannerAction implements Serializable {
                /**
                 * type : 1
                 * image : {}
                 */

                private int type;
                /**
                 * Null for actions that carry no image, as in the type 1 entry of the sample.
                 */
                private ImageBean image;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public ImageBean getImage() {
                    return image;
                }

                public void setImage(ImageBean image) {
                    this.image = image;
                }


            }

            /**
             * Display settings for the location line. Every field is a plain string that names a
             * style or icon and is not resolved here.
             */
            public static class LocationConfig implements Serializable {
                /**
                 * location_name_style : body1_01
                 */

                private String location_name_style;
                /**
                 * The icons here are raw strings, unlike the ImageBean fields used elsewhere in
                 * the header.
                 */
                private String arrow_icon;
                private String location_icon;

                public String getLocation_name_style() {
                    return location_name_style;
                }

                public void setLocation_name_style(String location_name_style) {
                    this.location_name_style = location_name_style;
                }

                public String getArrow_icon() {
                    return arrow_icon;
                }

                public void setArrow_icon(String arrow_icon) {
                    this.arrow_icon = arrow_icon;
                }

                public String getLocation_icon() {
                    return location_icon;
                }

                public void setLocation_icon(String location_icon) {
                    this.location_icon = location_icon;
                }
            }

        }
    }
}
