/*
 * Checks runtime permissions through ContextCompat.checkSelfPermission, and checks the grant
 * results an activity receives after asking for permissions. Each check passes only when every
 * permission involved is granted.
 */
package com.rentefen.fishseed.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限管理工具
 *
 */
public class PermissionUtil {
    /**
     * 是否有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(context,
                permission);
        // Only PERMISSION_GRANTED counts; a denied permission returns false.
        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 是否有权限
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        boolean result = false;
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                return result;
            }
        }
        return true;
    }

    public static boolean isAllPermissionGranted(int[] grantResults){
        boolean isAllPermissionGranted = true;
        // Stops at the first result that is not granted; an empty grantResults array counts as all
        // granted.
        for(int grantResult : grantResults){
            if(PackageManager.PERMISSION_GRANTED != grantResult){
                isAllPermissionGranted = false;
                return isAllPermissionGranted;
            }
        }
        return isAllPermissionGranted;
    }

}
