/*
 * Adds the pinyin and index letter that IndexBar computes and stores on each item, plus flags that
 * decide which items IndexBar converts, sorts and tags.
 */
package cn.telvato.wkassistant.ui.widget.Indexbar.bean;

/**
 * 按拼音索引排序的条目（getTarget() 为参与排序的文字，见 sknews 的同名类），
 * 加上索引栏和悬停标题用到的拼音与索引字母
 */
public abstract class BaseIndexPinyinBean extends cn.telvato.sknews.ui.widget.IndexBar.bean.BaseIndexPinyinBean {

    /**
     * getTarget() 的拼音（大写）
     */
    private String baseIndexPinyin;
    /**
     * 所属的索引字母：A-Z 或 #
     */
    private String baseIndexTag;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    /**
     * 是否要转拼音、参与排序和索引；置顶的条目返回 false
     */
    public boolean isNeedToPinyin() {
        // IndexBar sorts items returning false ahead of the rest and never sets their pinyin or
        // tag, so their tag stays whatever was last set.
        return true;
    }

    /**
     * 是否在分组开头显示悬停标题
     */
    public boolean isShowSuspension() {
        return true;
    }

    /**
     * Returns the same value as getBaseIndexTag, so headers group exactly as the index letters do.
     */
    public String getSuspensionTag() {
        return baseIndexTag;
    }
}
