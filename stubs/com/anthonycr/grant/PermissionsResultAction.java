package com.anthonycr.grant;

/**
 * Stand-in for the Grant permission library's callback, a library no registry serves here: told once
 * whether all the permissions asked for were granted, or which one was denied first.
 */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
