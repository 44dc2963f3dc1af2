/*
 * Empty class: it declares no fields, constructors or methods of its own.
 */
package cn.telvato.sknews.ui.circle.bean;

public class HeaderDiscovery {
}
