/*
 * Declares the calls UI parts use to request login, third-party login and fragment switches.
 */
package cn.telvato.sknews.ui.listener;

public interface AppEventCallback {

    void login(String option, String id, String type, int hosttype);

    void switchFragment(String message);

    void loginWithThirdParty(String option);
}
