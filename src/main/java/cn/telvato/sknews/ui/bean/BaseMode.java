package cn.telvato.sknews.ui.bean;

/**
 * 只读取 code 和 desc 的返回结果，与 HttpResult 是同一个东西
 */
public class BaseMode extends HttpResult {
}
