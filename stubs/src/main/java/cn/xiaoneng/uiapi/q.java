// Stand-in for the XiaoNeng chat SDK's message listener (shrunk names as callers write them).
package cn.xiaoneng.uiapi;

public interface q {

    void a(String chatFrom, String partyId, String message, int unreadCount);

    void a(String settingId, String result);

    void a(int code, String message);

    void a(int type, int state, String a, String b, String c, String d, String e, String f);

    void a(boolean connected, String chatFrom, String partyId, String csName, long time, boolean flag, int total, String csId);

    void a(int errorCode);
}
