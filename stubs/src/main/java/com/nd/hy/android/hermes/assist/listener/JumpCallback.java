// Stand-in for the hermes assist library's callback handed along with a course jump (the ad view passes none).
package com.nd.hy.android.hermes.assist.listener;

public interface JumpCallback {
}
