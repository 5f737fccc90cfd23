// Stand-in for MobPush's pass-through (custom) message.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
