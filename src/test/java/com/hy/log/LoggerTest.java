/*
 * Checks Logger through Robolectric's captured log. Logging before init records nothing, mode 0
 * writes to Logcat with tags cut to 23 characters, and mode 1 writes to standard output and not to
 * Logcat.
 */
package com.hy.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void tagsAreCutAndModesChosen() {
        // Logged before init, so the "quiet" tag must have no entries.
        Logger.log("quiet", "off");
        Logger.init(true, 0);
        Logger.log("123456789012345678901234567890", "long");
        Logger.log(new Object() { }, "anonymous");
        // A 30-character tag is kept only up to its first 23 characters.
        assertEquals("long", ShadowLog.getLogsForTag("12345678901234567890123").get(0).msg);
        // An anonymous object used as the tag is logged under "null".
        assertEquals("anonymous", ShadowLog.getLogsForTag("null").get(0).msg);
        assertEquals(0, ShadowLog.getLogsForTag("quiet").size());
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Captures standard output, so mode 1's output can be read back from the byte stream.
        System.setOut(new PrintStream(console, true));
        Logger.init(true, 1);
        Logger.log("t", "to console");
        // Restores the real output and calls init(false, 0) before any assert, so a failing assert
        // cannot leave either change in place.
        System.setOut(out);
        Logger.init(false, 0);
        assertEquals("to console", console.toString().trim());
        assertEquals(0, ShadowLog.getLogsForTag("t").size());
    }
}
