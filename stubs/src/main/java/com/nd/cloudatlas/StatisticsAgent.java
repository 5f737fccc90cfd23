// Stand-in for the CloudAtlas statistics agent: nothing is reported anywhere.
package com.nd.cloudatlas;

public final class StatisticsAgent {

    public static void setUserId(String id) {
    }
}
