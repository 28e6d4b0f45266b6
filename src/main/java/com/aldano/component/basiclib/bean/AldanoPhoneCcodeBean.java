/*
 * Holds a list of entries, each with a name, a code, a dial code, a number format and a
 * sectionType. The outer bean only wraps the list. Its getter hands back the stored list itself,
 * or null when none was set.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class AldanoPhoneCcodeBean implements Serializable {
    private List<CcodesDataBean> phoneCcodeList;

    public List<CcodesDataBean> getPhoneCcodeList() {
        return phoneCcodeList;
    }
    public void setPhoneCcodeList(List<CcodesDataBean> phoneCcodeList) {
        this.phoneCcodeList = phoneCcodeList;
    }

    /**
     * Static nested, so entries can be created and parsed without an outer bean; all five fields
     * are free-form strings that are never checked.
     */
    public static class CcodesDataBean implements Serializable {

        private String name;
        private String code;
        private String dial_code;
        private String format;
        private String sectionType;

        public String getCode() {
            return code;
        }

        public String getDial_code() {
            return dial_code;
        }

        public String getFormat() {
            return format;
        }

        public String getName() {
            return name;
        }

        public String getSectionType() {
            return sectionType;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDial_code(String dial_code) {
            this.dial_code = dial_code;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSectionType(String sectionType) {
            this.sectionType = sectionType;
        }
    }


}
