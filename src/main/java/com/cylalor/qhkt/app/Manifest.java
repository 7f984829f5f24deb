/*
 * Permission name constants: a package-specific push-message permission and the platform's
 * package-install permission.
 */
package com.cylalor.qhkt.app;

public final class Manifest {
    public static final class permission {
        //这个权限用于进行推送service的权限
        public static final String JPUSH_MESSAGE = "com.cylalor.qhkt.app.permission.JPUSH_MESSAGE";
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    }
}
