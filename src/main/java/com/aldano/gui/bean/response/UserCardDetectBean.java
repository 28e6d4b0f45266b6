/*
 * Holds a card-detection response split into two parts: status, with code and msg, and result,
 * with a link, prompt text and a display flag. Unlike the other response beans, it has no CODE,
 * DATA or MESSAGE envelope.
 */
package com.aldano.gui.bean.response;

import java.io.Serializable;

public class UserCardDetectBean implements Serializable {

    private ResultBean result;
    private StatusBean status;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public static class ResultBean implements Serializable {
        private String link;
        private String prompt_content;
        /**
         * A string, not a boolean, so callers must compare its text; a null value and unexpected
         * text are separate cases that this bean does not normalize.
         */
        private String whether_display_prompt;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPrompt_content() {
            return prompt_content;
        }

        public void setPrompt_content(String prompt_content) {
            this.prompt_content = prompt_content;
        }

        public String getWhether_display_prompt() {
            return whether_display_prompt;
        }

        public void setWhether_display_prompt(String whether_display_prompt) {
            this.whether_display_prompt = whether_display_prompt;
        }
    }

    /**
     * Static nested, so it can be created without an outer bean.
     */
    public static class StatusBean implements Serializable {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
