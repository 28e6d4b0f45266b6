/*
 * Holds a campaign response: DATABean under DATA carries the int fields can_close, ing, is_login
 * and open, plus a HeaderBean, a MaxPrizeBean, an OpenConfigBean and a list of TaskListBean tasks.
 * Each task has a grant count, a link, an ImageListBean with com and ing strings, a ProgressBean
 * with now and sum, and a PromptBean. MaxPrizeBean reuses DATABean.PromptBean, so the top prize
 * and every task share one prompt shape. Accessors only store and return references; unset ints
 * read 0 and unset objects read null.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class BirthdayCampaignBean extends AldanoBaseCodeBean {

    /**
     * Null until setDATA is called; readers must check it before reaching into the nested beans.
     */
    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean bean) {
        DATA = bean;
    }

    public static class DATABean implements Serializable {

        /**
         * CAN_CLOSE 是否可以关闭
         */
        private int can_close;
        /**
         * 头部标题
         */
        private HeaderBean header;
        /**
         * Shares its name with the String ing fields in OpenConfigBean and ImageListBean, but is
         * an int here; the three are separate storage, and none is derived from another.
         */
        private int ing;
        /**
         * 是否登录
         */
        private int is_login;
        /**
         * May be null when the prize block is absent; its prompt is the same PromptBean type used
         * by each task.
         */
        private MaxPrizeBean max_prize;
        /**
         * 是否开启
         */
        private int open;
        /**
         * Its ing and open are Strings, while DATABean's ing and open are ints, so comparing them
         * needs an explicit conversion.
         */
        private OpenConfigBean open_config;
        /**
         * Tasks are kept in list order, and nothing here sorts them; the list may be null or
         * empty, so loops over it need a null check first.
         */
        private List<TaskListBean> task_list;

        public int getCan_close() {
            return can_close;
        }

        public HeaderBean getHeader() {
            return header;
        }

        public int getIng() {
            return ing;
        }

        public int getIs_login() {
            return is_login;
        }

        public MaxPrizeBean getMax_prize() {
            return max_prize;
        }

        public int getOpen() {
            return open;
        }

        public OpenConfigBean getOpen_config() {
            return open_config;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public void setCan_close(int can_close) {
            this.can_close = can_close;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        public void setIng(int ing) {
            this.ing = ing;
        }

        public void setIs_login(int is_login) {
            this.is_login = is_login;
        }

        public void setMax_prize(MaxPrizeBean max_prize) {
            this.max_prize = max_prize;
        }

        public void setOpen(int open) {
            this.open = open;
        }

        public void setOpen_config(OpenConfigBean open_config) {
            this.open_config = open_config;
        }

        public void setTask_list(List<TaskListBean> task_list) {
            this.task_list = task_list;
        }

        /**
         * One task entry. Its grant, prize_prompt and prompt fields match those of MaxPrizeBean,
         * but the two classes are unrelated and neither extends the other.
         */
        public static class TaskListBean implements Serializable {
            /**
             * <ul>奖励数量</ul>
             */
            private int grant;
            /**
             * 跳转链接
             */
            private String href;
            private ImageListBean image_list;
            private String name;
            /**
             * An int, unlike the String values around it, so an unset value reads 0.
             */
            private int prize_prompt;
            /**
             * <ul>任务进度</ul>
             */
            private ProgressBean progress;
            private PromptBean prompt;
            private String title;

            public int getGrant() {
                return grant;
            }

            public String getHref() {
                return href;
            }

            public ImageListBean getImage_list() {
                return image_list;
            }

            public String getName() {
                return name;
            }

            public int getPrize_prompt() {
                return prize_prompt;
            }

            public ProgressBean getProgress() {
                return progress;
            }

            public PromptBean getPrompt() {
                return prompt;
            }

            public String getTitle() {
                return title;
            }

            public void setGrant(int grant) {
                this.grant = grant;
            }

            public void setHref(String href) {
                this.href = href;
            }

            public void setImage_list(ImageListBean image_list) {
                this.image_list = image_list;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrize_prompt(int prize_prompt) {
                this.prize_prompt = prize_prompt;
            }

            public void setProgress(ProgressBean progress) {
                this.progress = progress;
            }

            public void setPrompt(PromptBean prompt) {
                this.prompt = prompt;
            }

            public void setTitle(String title) {
                this.title = title;
            }


            /**
             * Two image strings keyed com and ing, held as given without any check.
             */
            public static class ImageListBean implements Serializable {
                private String com;
                private String ing;

                public String getCom() {
                    return com;
                }

                public String getIng() {
                    return ing;
                }

                public void setCom(String com) {
                    this.com = com;
                }

                public void setIng(String ing) {
                    this.ing = ing;
                }
            }

            /**
             * Holds raw counts only. A caller computing a fraction from now 3 and sum 5 gets 0
             * with int division 3/5, so it must cast first to get 0.6, and it must guard sum 0,
             * which makes int division throw ArithmeticException.
             */
            public static class ProgressBean implements Serializable {
                /**
                 * <ul>当前</ul>
                 */
                private int now;
                /**
                 * <ul>总数</ul>
                 */
                private int sum;

                public int getNow() {
                    return now;
                }

                public int getSum() {
                    return sum;
                }

                public void setNow(int now) {
                    this.now = now;
                }

                public void setSum(int sum) {
                    this.sum = sum;
                }
            }

        }

        /**
         * Declared inside DATABean, yet also used by MaxPrizeBean, which names it
         * DATABean.PromptBean; changing its fields changes both task prompts and the prize prompt.
         */
        public static class PromptBean implements Serializable {

            /**
             * <ul>按钮</ul>
             */
            private List<ButtonBean> button;
            /**
             * <ul>图片</ul>
             */
            private String img;
            /**
             * <ul>文本</ul>
             */
            private List<String> text;
            private String title;

            /**
             * Elements are ButtonBean, which is declared directly under BirthdayCampaignBean
             * rather than inside DATABean.
             */
            public List<ButtonBean> getButton() {
                return button;
            }

            public String getImg() {
                return img;
            }

            /**
             * Text lines kept in order as a list; nothing joins them, and the list may be null.
             */
            public List<String> getText() {
                return text;
            }

            public String getTitle() {
                return title;
            }

            public void setButton(List<ButtonBean> button) {
                this.button = button;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setText(List<String> text) {
                this.text = text;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * A single link and title pair for the top of the campaign, stored as given.
         */
        public static class HeaderBean implements Serializable {
            /**
             * <ul>链接</ul>
             */
            private String href;
            /**
             * 标题
             */
            private String title;

            public String getHref() {
                return href;
            }

            public String getTitle() {
                return title;
            }

            public void setHref(String href) {
                this.href = href;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Two strings that share names with int fields of DATABean; they are set separately, and
         * nothing syncs them.
         */
        public static class OpenConfigBean implements Serializable {
            private String ing;
            private String open;

            public String getIng() {
                return ing;
            }

            public String getOpen() {
                return open;
            }

            public void setIng(String ing) {
                this.ing = ing;
            }

            public void setOpen(String open) {
                this.open = open;
            }
        }
    }

    /**
     * Sits at the outer level, so outside code names it BirthdayCampaignBean.ButtonBean, while the
     * PromptBean that holds buttons is BirthdayCampaignBean.DATABean.PromptBean.
     */
    public static class ButtonBean implements Serializable {
        /**
         * <ul>颜色</ul>
         */
        private String color;
        /**
         * <ul>链接</ul>
         */
        private String href;
        /**
         * <ul>标题</ul>
         */
        private String title;

        public String getColor() {
            return color;
        }

        public String getHref() {
            return href;
        }

        public String getTitle() {
            return title;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Keeps only grant, prize_prompt and prompt, a subset of the TaskListBean fields, with no
     * name, href, title, image or progress.
     */
    public static class MaxPrizeBean implements Serializable {

        private int grant;
        private int prize_prompt;
        private DATABean.PromptBean prompt;

        public int getGrant() {
            return grant;
        }

        public int getPrize_prompt() {
            return prize_prompt;
        }

        public DATABean.PromptBean getPrompt() {
            return prompt;
        }

        public void setGrant(int grant) {
            this.grant = grant;
        }

        public void setPrize_prompt(int prize_prompt) {
            this.prize_prompt = prize_prompt;
        }

        public void setPrompt(DATABean.PromptBean prompt) {
            this.prompt = prompt;
        }

    }
}
