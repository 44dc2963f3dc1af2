/*
 * Declares one abstract method; subclasses return the string that index ordering uses.
 */
package cn.telvato.sknews.ui.widget.IndexBar.bean;

/**
 * 按拼音索引排序的条目，getTarget() 为参与排序的文字
 */
public abstract class BaseIndexPinyinBean {

    public abstract String getTarget();
}
