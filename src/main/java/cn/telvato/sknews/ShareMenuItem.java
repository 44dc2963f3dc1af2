package cn.telvato.sknews;

/**
 * 分享面板菜单项，key 为它的名称(即 ShareItem 的 name)
 */
public interface ShareMenuItem {

    String getKey();
}
