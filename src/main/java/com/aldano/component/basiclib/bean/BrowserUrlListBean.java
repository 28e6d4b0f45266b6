/*
 * Holds two lists of URL strings, browser_open_url and convert_to_native_url, inside DATABean
 * under DATA. The lists are stored as given: nothing here matches URLs against them, removes
 * duplicates or stops one URL from appearing in both lists. Those rules belong to whatever code
 * reads the lists.
 */
package com.aldano.component.basiclib.bean;

import java.io.Serializable;
import java.util.List;

public class BrowserUrlListBean extends AldanoBaseCodeBean {

    private DATABean DATA;

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean bean) {
        DATA = bean;
    }

    public static class DATABean implements Serializable {
        /**
         * <ul>BROWSER_OPEN_URL链接</ul>
         */
        private List<String> browser_open_url;
        /**
         * <ul>转换为NATIVE_URL链接</ul>
         */
        private List<String> convert_to_native_url;

        public List<String> getBrowser_open_url() {
            return browser_open_url;
        }

        public List<String> getConvert_to_native_url() {
            return convert_to_native_url;
        }

        public void setBrowser_open_url(List<String> browser_open_url) {
            this.browser_open_url = browser_open_url;
        }

        public void setConvert_to_native_url(List<String> convert_to_native_url) {
            this.convert_to_native_url = convert_to_native_url;
        }
    }
}
