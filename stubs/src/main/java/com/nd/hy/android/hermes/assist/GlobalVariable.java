// Stand-in for the hermes assist library's global variables: the chosen special (major) id.
package com.nd.hy.android.hermes.assist;

public class GlobalVariable {
    private static final GlobalVariable instance = new GlobalVariable();
    private int specialId;

    public static GlobalVariable getInstance() {
        return instance;
    }

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }
}
