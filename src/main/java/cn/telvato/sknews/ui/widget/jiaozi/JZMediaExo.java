package cn.telvato.sknews.ui.widget.jiaozi;

import cn.jzvd.JZMediaSystem;

/**
 * 点播用的播放内核。ExoPlayer 内核在这里拿不到，
 * 所以它就是播放器自带的、基于 Android MediaPlayer 的 {@link JZMediaSystem}。
 */
public class JZMediaExo extends JZMediaSystem {
}
