// Stand-in for the hermes query criteria: "column = ?" with its value as the selection argument.
package com.nd.hy.android.hermes.frame.loader.query;

public class Criteria {

    private final String selection;
    private final String[] args;

    public Criteria(String column, Object value) {
        this.selection = Selections.equalTo(column);
        this.args = new String[]{value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value)};
    }

    public String getSelection() {
        return selection;
    }

    public String[] getArgs() {
        return args;
    }
}
