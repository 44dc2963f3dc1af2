/*
 * Models a named group of selectable options, where each SpecBean carries a name and its own
 * selected flag.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class SpecGroupBean {
    private String Name;
    /**
     * Stored by reference as passed in, so later changes to the caller's list show up here.
     */
    private List<SpecBean> ListGuiGe;

    public SpecGroupBean(String name, List<SpecBean> listGuiGe) {
        Name = name;
        ListGuiGe = listGuiGe;
    }

    public List<SpecBean> getListGuiGe() {
        return ListGuiGe;
    }

    public String getName() {
        return Name;
    }

    public void setListGuiGe(List<SpecBean> listGuiGe) {
        ListGuiGe = listGuiGe;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * 规格
     */
    public static class SpecBean {
        private String Name;
        /**
         * Starts false, and setting one option does not clear the others in the group, so a single
         * choice must be enforced by the caller.
         */
        private boolean isSelect = false;

        public SpecBean(String name) {
            Name = name;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
