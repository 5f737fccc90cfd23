// Stand-in for the hermes assist library's user dimension model (the user's answer to one dimension).
package com.nd.hy.android.hermes.assist.data;

import java.io.Serializable;

public class UserDimension implements Serializable {
    public int id;
    public String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
