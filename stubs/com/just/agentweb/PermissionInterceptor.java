// Stand-in for AgentWeb's PermissionInterceptor (com.just.agentweb), which is not served here:
// asked before a page gets an Android permission; returning true refuses it.
package com.just.agentweb;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
