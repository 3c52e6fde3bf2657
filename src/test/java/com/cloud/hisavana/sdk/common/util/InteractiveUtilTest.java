/*
 * Tests InteractiveUtil.unZipFile, which unpacks an ad's zip under files/interactive_zip and
 * answers through a callback. unzip() waits for that answer by running the main looper. One test
 * extracts a real archive over 11 existing folders; the other passes a path that does not exist.
 */
package com.cloud.hisavana.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.CoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InteractiveUtilTest {
    /**
     * null means the callback has not answered yet.
     */
    private final Boolean[] result = {null};
    private File root;

    @Before
    public void setUp() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "interactive_zip");
    }

    /**
     * Starts the unzip, then runs the main looper and sleeps until the callback sets result,
     * failing after 5 s.
     */
    private void unzip(AdsDTO ad, String zip) throws InterruptedException {
        InteractiveUtil.INSTANCE.unZipFile(ad, zip, success -> result[0] = success);
        long end = System.currentTimeMillis() + 5000;
        while (result[0] == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no answer");
            Thread.sleep(10);
        }
    }

    @Test
    public void unzipsIntoANewFolderSetsTheIndexAndPrunesOldFolders() throws Exception {
        for (int i = 0; i < 11; i++) {
            // Eleven leftover folders, enough to make the unzip prune the oldest.
            new File(root, "old" + i).mkdirs();
        }
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The page sits in a subfolder, so the index location must point into game/ rather
            // than the extraction root.
            out.putNextEntry(new ZipEntry("game/index.html"));
            out.write("<html></html>".getBytes());
        }
        AdsDTO ad = new AdsDTO();
        unzip(ad, zip.getPath());
        assertTrue(result[0]);
        // The index location is set on the AdsDTO itself and names a file that exists.
        assertTrue(ad.getIndexLocation(), new File(ad.getIndexLocation()).isFile());
        assertTrue(ad.getIndexLocation().endsWith("game" + File.separator + "index.html"));
        // 11 folders: all but five are removed, then the new one is added
        assertEquals(6, root.listFiles().length);
    }

    @Test
    public void aBrokenZipAnswersFalse() throws Exception {
        AdsDTO ad = new AdsDTO();
        // A missing zip answers false and leaves the index location unset.
        unzip(ad, "/no/such.zip");
        assertEquals(false, result[0]);
        assertEquals(null, ad.getIndexLocation());
    }
}
