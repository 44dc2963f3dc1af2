package cn.telvato.sknews.ui.widget.jiaozi;

import cn.jzvd.JZMediaSystem;

/**
 * 直播流用的播放内核。ijkplayer 内核在这里拿不到，
 * 所以它就是播放器自带的、基于 Android MediaPlayer 的 {@link JZMediaSystem}。
 */
public class JZMediaIjk extends JZMediaSystem {
}
