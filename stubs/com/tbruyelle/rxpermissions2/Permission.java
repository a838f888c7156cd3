package com.tbruyelle.rxpermissions2;

/**
 * Stands in for the RxPermissions library's Permission, which no registry here serves: the
 * system's answer to one request, as StartActivity reads it.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
