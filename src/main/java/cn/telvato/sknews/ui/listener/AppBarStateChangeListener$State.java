/*
 * Enumerates the three app bar states: EXPANDED, COLLAPSED and IDLE.
 */
package cn.telvato.sknews.ui.listener;

public enum AppBarStateChangeListener$State {
	EXPANDED,
	COLLAPSED,
	IDLE
}
