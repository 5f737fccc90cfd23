// Stand-in for the hermes assist library's profile dimension model (a question asked about the user).
package com.nd.hy.android.hermes.assist.data;

import java.io.Serializable;

public class Dimension implements Serializable {
    public int id;
    public String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
