package cn.telvato.sknews;

/**
 * 各种数据块的共同父类
 */
public abstract class BaseData {
}
