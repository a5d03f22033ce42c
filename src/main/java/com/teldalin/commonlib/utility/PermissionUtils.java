/*
 * Wraps Android runtime permission requests for six fixed permissions, each chosen by a Permission
 * enum constant. getPermission turns a constant into its manifest permission string, and
 * getPermissionCode turns it into a default request code; the requestPermission overloads pass
 * both to ActivityCompat. requestPermission also stores its callback in one static field.
 * permissionCallBack takes the same arguments as an Activity's permission result method and
 * reports to whichever callback was stored last. checkPermission only reads the current grant
 * state and never asks the user.
 */
package com.teldalin.commonlib.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Manifest.permission.WRITE_EXTERNAL_STORAGE  存储空间
 * Manifest.permission.READ_EXTERNAL_STORAGE    存储空间
 * Manifest.permission.READ_PHONE_STATE    电话
 * Manifest.permission.CAMERA    相机
 * Manifest.permission.READ_CONTACTS    联系人
 * Manifest.permission.ACCESS_FINE_LOCATION  位置
 *
 */

public final class PermissionUtils {

    //写内存
    public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1001;
    //读内存
    public static final int PERMISSIONS_READ_EXTERNAL_STORAGE = 1002;
    //读电话
    public static final int PERMISSIONS_READ_PHONE_STATE = 1003;
    //相机
    public static final int PERMISSIONS_CAMERA = 1004;
    //联系人
    public static final int PERMISSIONS_CONTACTS = 1005;
    //位置
    public static final int PERMISSIONS_LOCATION = 1006;

    /**
     * Selects one of the six permissions; the constant names match the int request codes above,
     * and both switch statements below map them by name.
     */
    public enum Permission {
        PERMISSIONS_WRITE_EXTERNAL_STORAGE,PERMISSIONS_READ_EXTERNAL_STORAGE,PERMISSIONS_READ_PHONE_STATE
        ,PERMISSIONS_CAMERA,PERMISSIONS_CONTACTS,PERMISSIONS_LOCATION;

        int permissions;

        Permission() {
        }

        Permission(int permissions) {
            this.permissions = permissions;
        }

        public int getPermissions() {
            return permissions;
        }
    }
    /**
     * Passes no callback, so the shared callback is set to null and a later permissionCallBack
     * reports nothing.
     */
    public static void requestPermission(final Activity context, Permission permission, int requestCode) {
        requestPermission(context, permission, requestCode, null);
    }
    /**
     * Uses the default code for the constant, e.g. Permission.PERMISSIONS_CAMERA gives 1004; this
     * overload also sets the shared callback to null.
     */
    public static void requestPermission(final Activity context, Permission permissionEnum) {
        requestPermission(context, permissionEnum, getPermissionCode(permissionEnum), null);
    }

    public static void requestPermission(final Activity context, Permission permissionEnum, PermissionsCallBack permissionsCallBack) {
        requestPermission(context, permissionEnum, getPermissionCode(permissionEnum), permissionsCallBack);
    }

    /**
     * Always replaces the shared callback first, even with null. If a second request starts before
     * the first is answered, both answers go to the second caller's callback. Only one permission
     * is requested per call.
     */
    public static void requestPermission(final Activity context, Permission permissionEnum, int requestCode,PermissionsCallBack permissionsCallBack) {
        setPermissionsCallBack(permissionsCallBack);
        String[] permissionArray = new String[]{getPermission(permissionEnum)};
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissionArray[0])) {
            //拒绝过了
        }
        ActivityCompat.requestPermissions(context, permissionArray, requestCode);
    }

    /**
     * True only when the permission is already granted; no dialog is shown either way.
     */
    public static boolean checkPermission(Activity context, Permission permission){
        String[] permissionArray = new String[]{getPermission(permission)};
        int result = ContextCompat.checkSelfPermission(context, permissionArray[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
           return true;
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissionArray[0])) {
                //拒绝过了
            }
            return false;
        }
    }
    /**
     * Every constant has a case, so the initial value is returned only for a constant added
     * without one. A null argument throws NullPointerException at the switch.
     */
    public static String getPermission(Permission permissionEnum) {
        String permissionsName = "";
        switch (permissionEnum){
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                permissionsName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                permissionsName = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case PERMISSIONS_READ_PHONE_STATE:
                permissionsName = Manifest.permission.READ_PHONE_STATE;
                break;
            case PERMISSIONS_CAMERA:
                permissionsName = Manifest.permission.CAMERA;
                break;
            case PERMISSIONS_CONTACTS:
                permissionsName = Manifest.permission.READ_CONTACTS;
                break;
            case PERMISSIONS_LOCATION:
                permissionsName = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
        }
        return permissionsName;
    }

    /**
     * Returns the int constant of the same name, e.g. PERMISSIONS_LOCATION gives 1006; 0 comes
     * back only for a constant without a case.
     */
    public static int getPermissionCode(Permission permissionEnum) {
        int permissionCode = 0;
        switch (permissionEnum){
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                permissionCode = PERMISSIONS_WRITE_EXTERNAL_STORAGE;
                break;
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                permissionCode = PERMISSIONS_READ_EXTERNAL_STORAGE;
                break;
            case PERMISSIONS_READ_PHONE_STATE:
                permissionCode = PERMISSIONS_READ_PHONE_STATE;
                break;
            case PERMISSIONS_CAMERA:
                permissionCode = PERMISSIONS_CAMERA;
                break;
            case PERMISSIONS_CONTACTS:
                permissionCode = PERMISSIONS_CONTACTS;
                break;
            case PERMISSIONS_LOCATION:
                permissionCode = PERMISSIONS_LOCATION;
                break;
        }
        return permissionCode;
    }

    /**
     * One callback shared by every caller in the process; each requestPermission call overwrites
     * it.
     */
    private static PermissionsCallBack mPermissionsCallBack;

    public interface PermissionsCallBack {
        void permissionsGranted(int requestCode);
        void permissionsDenied(int requestCode);
        void noAsk(int requestCode);
    }

    public static void setPermissionsCallBack(PermissionsCallBack permissionsCallBack) {
        PermissionUtils.mPermissionsCallBack = permissionsCallBack;
    }

    /**
     * Only the first permission in the answer is examined, and it is judged by re-reading the
     * current grant state rather than by grantResults. When it is not granted, a false rationale
     * flag gives noAsk and a true flag gives permissionsDenied. With no callback stored, nothing
     * happens.
     */
    public static void permissionCallBack(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionsCallBack != null && permissions.length == 0) {
            // An interrupted request answers with empty arrays; it counts as denied.
            mPermissionsCallBack.permissionsDenied(requestCode);
        } else if (mPermissionsCallBack != null) {
            boolean grantedAsk = (ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED);
            if (grantedAsk) {
                mPermissionsCallBack.permissionsGranted(requestCode);
            } else {
                //判断是否勾选禁止后不再询问
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[0]);
                if(!showRationale){
                    mPermissionsCallBack.noAsk(requestCode);
                }else{
                    mPermissionsCallBack.permissionsDenied(requestCode);
                }
            }
        }
    }
}
