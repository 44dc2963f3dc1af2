/*
 * Pairs a type string with a list of label strings. Both fields start as null and are changed only
 * through the setters.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class NewsListLabel{
    private String type;
    private List<String> labelData;

    public List<String> getLabelData() {
        return labelData;
    }

    public String getType() {
        return type;
    }

    public void setLabelData(List<String> labelData) {
        this.labelData = labelData;
    }

    public void setType(String type) {
        this.type = type;
    }
}
