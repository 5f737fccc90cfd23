// Stand-in for the Gensee video SDK's global settings.
package com.gensee.common;

public class GenseeConfig {

    /** Whether chat messages of a replay are loaded along with it. */
    public static boolean isNeedChatMsg;
}
