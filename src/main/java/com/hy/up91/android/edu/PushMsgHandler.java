/*
 * Holds the extras of the latest opened push notification, classifies them into a JumpType and
 * tells registered listeners. setExtras replaces the stored map and notifies listeners only when
 * getJumpType recognises a key. Listeners can read the extras back through getExtras.
 */
package com.hy.up91.android.edu;

import com.hy.up91.android.edu.view.fragment.LeftDrawerFragment;
import com.nd.hy.android.hermes.assist.listener.OnPushMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushMsgHandler {
    private static PushMsgHandler instance;
    private HashMap<String, String> extras;
    private List<OnPushMessageListener> listeners = new ArrayList<>();

    public static PushMsgHandler getInstance() {
        if (null == instance) {
            instance = new PushMsgHandler();
        }
        return instance;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
        if (getJumpType() != null) {
            for (OnPushMessageListener listener : listeners) {
                // Listeners run in registration order. For BANK only the first listener is told;
                // otherwise iteration stops after the first LeftDrawerFragment, which is itself
                // notified.
                if (getJumpType() == JumpType.BANK || listener instanceof LeftDrawerFragment) {
                    listener.onPushMessage();
                    break;
                }
                listener.onPushMessage();
            }
        }
    }

    public JumpType getJumpType() {
        if (this.extras == null || this.extras.isEmpty()) {
            return null;
        }
        JumpType jumpType = null;
        if (this.extras.containsKey("url")) {
            jumpType = JumpType.H5;
        }
        if (this.extras.containsKey("bankId")) {
            jumpType = JumpType.BANK;
        }
        if (this.extras.containsKey("liveId") && this.extras.containsKey("courseId")) {
            jumpType = JumpType.LIVE;
        }
        // Later checks win: {url, bankId} gives BANK, {bankId, liveId, courseId} gives LIVE, and
        // courseId without liveId returns COURSE whatever other keys are present.
        if (this.extras.containsKey("courseId") && !this.extras.containsKey("liveId")) {
            return JumpType.COURSE;
        }
        return jumpType;
    }

    public enum JumpType {
        BANK(0),
        COURSE(1),
        H5(2),
        LIVE(3);

        JumpType(int value) {
        }
    }

    public void addListener(OnPushMessageListener listener){
        listeners.add(listener);
    }

}
