// Stand-in for the hermes assist library's QiYu extra user-info entry (serialised to JSON for the chat SDK).
package com.nd.hy.android.hermes.assist.model;

public class QiYuExData {
    public Integer index;
    public String key;
    public String label;
    public String value;
}
