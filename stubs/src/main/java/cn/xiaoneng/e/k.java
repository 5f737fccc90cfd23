// Stand-in for the XiaoNeng chat SDK's chat setting (shrunk names as callers write them): a = source page, g = setting id.
package cn.xiaoneng.e;

public class k {

    public String a;
    public String g;
}
