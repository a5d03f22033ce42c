/*
 * Tests DownloadManager against a RangeFileServer, with the test class itself as the
 * DownloadCallBack. Its methods keep the last progress, the finished file and the failure message
 * in volatile fields, which MainLooper.idleUntil polls from the test thread. The cases cover a
 * whole download, a pause followed by a resume from the saved offset, and a plain download of a
 * URL that was left paused.
 */
package com.teldalin.commonlib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldalin.commonlib.MainLooper;
import com.teldalin.commonlib.utility.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest implements DownloadCallBack {

    private final RangeFileServer files = new RangeFileServer();
    private volatile File done;
    private volatile String failed;
    private volatile long lastLength;
    private volatile long lastProgress;
    private volatile int lastPercent;

    @After
    public void tearDown() throws Exception {
        files.server.shutdown();
    }

    @Override
    public void downloading(String url, long length, long progress, int percent) {
        lastLength = length;
        lastProgress = progress;
        lastPercent = percent;
    }

    @Override
    public void downloadSuccess(String url, File file) {
        done = file;
    }

    @Override
    public void downloadFail(String url, String errorMsg) {
        failed = errorMsg;
    }

    @Test
    public void downloadWritesTheNamedFileAndReportsProgress() throws Exception {
        DownloadManager.getInstance().download(files.url("/a.bin"), "a.bin", this);
        MainLooper.idleUntil(() -> done != null);
        assertEquals(new File(FileUtils.getFileDir(), "a.bin"), done);
        assertArrayEquals(files.data, Files.readAllBytes(done.toPath()));
        assertEquals(files.data.length, lastLength);
        assertEquals(files.data.length, lastProgress);
        assertEquals(100, lastPercent);
    }

    @Test
    public void pausedDownloadResumesFromItsOffset() throws Exception {
        String url = files.url("/b.bin");
        File target = new File(FileUtils.getFileDir(), "b.bin");
        DownloadManager manager = DownloadManager.getInstance();
        manager.download(url, true, target, this);
        // At least 4096 bytes must arrive first so the pause lands mid-file, which the offset
        // check below relies on.
        MainLooper.idleUntil(() -> manager.getProgress(url) >= 4096);
        manager.pause(url);
        // The pause is reported through downloadFail, and that report ends this wait.
        MainLooper.idleUntil(() -> failed != null);
        long offset = manager.getProgress(url);
        assertTrue(offset < files.data.length);
        assertEquals(files.data.length, manager.getLength(url));

        manager.download(url, true, target, this);
        MainLooper.idleUntil(() -> done != null);
        // The first recorded request is the paused one. The second, the resume, must ask for the
        // rest from the saved offset, e.g. bytes=8192- after 8192 bytes.
        files.server.takeRequest();
        assertEquals("bytes=" + offset + "-", files.server.takeRequest().getHeader("Range"));
        assertArrayEquals(files.data, Files.readAllBytes(target.toPath()));
        assertEquals(files.data.length, lastLength);
        // Once the file is complete, the progress kept for the URL is back to zero.
        assertEquals(0, manager.getProgress(url));
    }

    @Test
    public void plainDownloadAfterAPausedOneFetchesTheWholeFile() throws Exception {
        String url = files.url("/e.bin");
        DownloadManager manager = DownloadManager.getInstance();
        manager.download(url, true, new File(FileUtils.getFileDir(), "e.part"), this);
        MainLooper.idleUntil(() -> manager.getProgress(url) >= 4096);
        manager.pause(url);
        MainLooper.idleUntil(() -> failed != null);
        // Same URL through the plain overload into another file; the full content shows the offset
        // left by the paused e.part download was not applied here.
        manager.download(url, "e.bin", this);
        MainLooper.idleUntil(() -> done != null);
        assertArrayEquals(files.data, Files.readAllBytes(done.toPath()));
    }
}
