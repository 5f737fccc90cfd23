// Stand-in for the hermes selection helper: SQL selection fragments with ? placeholders for the values.
package com.nd.hy.android.hermes.frame.loader.query;

public class Selections {

    public static String equalTo(String column) {
        return column + " = ?";
    }
}
