// Stand-in for the XiaoNeng chat SDK's entry point (shrunk names as callers write them; no chat service): a() is the instance, a(q) sets the listener.
package cn.xiaoneng.uiapi;

public final class f {

    private static final f INSTANCE = new f();

    private q listener;

    public static f a() {
        return INSTANCE;
    }

    public void a(q messageListener) {
        listener = messageListener;
    }
}
