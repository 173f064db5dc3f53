/*
 * Checks SysUtils.createDirectory's return codes in a temporary folder: 0 when it makes a nested
 * path, 1 when that path already exists, and -1 when the parent is a regular file, so no folder
 * can be made.
 */
package com.almefen.voice;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SysUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createDirectoryTellsExistingMadeAndFailed() throws Exception {
        String made = new File(folder.getRoot(), "a/b").getPath();
        assertEquals(0, SysUtils.createDirectory(made));
        assertEquals(1, SysUtils.createDirectory(made));
        assertEquals(-1, SysUtils.createDirectory(new File(folder.newFile(), "c").getPath()));
    }
}
