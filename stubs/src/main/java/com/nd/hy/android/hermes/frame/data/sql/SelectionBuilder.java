// Stand-in for the hermes SQL selection builder: selection fragments with ? placeholders for the values.
package com.nd.hy.android.hermes.frame.data.sql;

public class SelectionBuilder {

    public static String whereEquals(String column) {
        return column + " = ?";
    }
}
