/*
 * Wraps a list of seating sections under DATA.result. Each section has an id, a name, an integer
 * status and a local checked flag. The outer bean adds DATA to whatever AldanoBaseCodeBean holds.
 * Sections compare and hash by id alone, so a list or set can be searched with a bean built from
 * just an id.
 */
package com.aldano.bizlogin.bean;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;

import java.io.Serializable;
import java.util.List;

public class AldanoChooseSeatBean extends AldanoBaseCodeBean implements Serializable {


    private DATABean DATA;



    public DATABean getDATA() {
        return DATA;
    }



    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }



    public static class DATABean implements Serializable {
        private List<ResultBean> result;

        public List<ResultBean> getResult() {
            return result;
        }

        public void setResult(List<ResultBean> result) {
            this.result = result;
        }

        public static class ResultBean implements Serializable {

            private String section_id;
            private int status;
            private String section_name;

            private boolean isChecked;

            /**
             * This is the only constructor, so every section is created with an id. The name stays
             * null and the status 0 until they are set.
             */
            public ResultBean(String section_id) {
                this.section_id = section_id;
            }

            @Override
            public boolean equals(Object object) {
                if (this == object) {
                    return true;
                }

                // Uses getClass rather than instanceof, so a subclass instance never equals a
                // plain ResultBean.
                if (object == null || getClass() != object.getClass()) {
                    return false;
                }

                ResultBean that = (ResultBean) object;

                // Only the id counts: two sections with id "A" are equal even when name, status or
                // checked differ. Two null ids are also equal.
                return section_id != null ? section_id.equals(that.section_id) : that.section_id == null;
            }

            public String getSection_id() {
                return section_id;
            }

            public String getSection_name() {
                return section_name;
            }

            public int getStatus() {
                return status;
            }


            @Override
            public int hashCode() {
                // Matches equals, and a null id hashes to 0. Changing the id through setSection_id
                // while the bean sits in a hash set or map changes its hash and strands it there.
                // Toggling isChecked does not change the hash.
                return section_id != null ? section_id.hashCode() : 0;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public void setSection_id(String section_id) {
                this.section_id = section_id;
            }

            public void setSection_name(String section_name) {
                this.section_name = section_name;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
