/*
 * Declares the custom permission name string, in a nested permission class, for receiving push
 * messages.
 */
package cn.gov.galravo.msjwapp;

/**
 * 获取小米消息推送权限
 */
public final class Manifest {
    public static final class permission {
        // 小米消息推送权限
        public static final String MIPUSH_RECEIVE = "cn.gov.galravo.msjwapp.permission.MIPUSH_RECEIVE";
    }
}
