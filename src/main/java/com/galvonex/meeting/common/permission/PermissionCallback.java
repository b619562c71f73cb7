/*
 * PermissionRequester calls onGranted or onDenied once a request settles.
 */
package com.galvonex.meeting.common.permission;

/**
 * The outcome of a permission request.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
