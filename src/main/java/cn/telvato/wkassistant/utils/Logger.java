package cn.telvato.wkassistant.utils;

/**
 * 日志工具：与 LogUtils 相同
 */
public class Logger extends LogUtils {
}
