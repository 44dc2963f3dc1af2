package cn.telvato.sknews.ui.listener;

public interface AppEventCallback {

    void onEvent(String option, String id, String type, int hosttype);

    void onMessage(String message);

    void onAction(String option);
}
