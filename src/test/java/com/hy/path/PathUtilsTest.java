/*
 * Checks that a path counts as absolute only when it starts at the root.
 */
package com.hy.path;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PathUtilsTest {

    @Test
    public void onlyRootedPathsAreAbsolute() {
        assertTrue(PathUtils.isAbsolute("/sdcard/up91/a.pdf"));
        assertFalse(PathUtils.isAbsolute("up91/a.pdf"));
    }
}
