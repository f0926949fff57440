package com.lorsatro.diy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upload request sends these digests as thumbnail_md5 and print_md5, and the server compares
 * them with the MD5 of the files it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class MD5FileUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void digestIs32HexDigitsWithLeadingZerosAndMissingFileThrows() throws IOException {
        File file = folder.newFile("print");
        FileOutputStream out = new FileOutputStream(file);
        out.write("photo-195".getBytes("UTF-8"));
        out.close();
        assertEquals("007d219e791bf284f0cd682849fdbecf", MD5FileUtil.getFileMD5String(file));

        try {
            MD5FileUtil.getFileMD5String(new File(folder.getRoot(), "missing"));
            fail("a missing file must throw");
        } catch (IOException expected) {
        }
    }
}
