/*
 * Reports the outcome of a permission request: granted, or the permissions that were denied.
 */
package cn.telvato.sknews.ui.listener;

import java.util.List;

public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> deniedPermission);

}
