/*
 * Test server for download code: a MockWebServer dispatcher that serves a fixed 64 KiB array,
 * resuming at the offset from the Range header and throttling the body so progress can be observed
 * mid-transfer. failures is a countdown of 500 answers given before any data.
 */
package com.teldalin.commonlib.network;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Test helper: a local server that serves {@link #data} from the offset of the Range header, slowly. */
public class RangeFileServer extends Dispatcher {

    public final byte[] data = new byte[64 * 1024];
    public final MockWebServer server = new MockWebServer();
    public volatile int failures;

    public RangeFileServer() {
        // Since i/256 shifts each 256-byte block, bytes at offsets 1 and 257 differ (31 and 32),
        // so data copied from a wrong offset does not match.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + i / 256);
        server.setDispatcher(this);
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (failures > 0) {
            failures--;
            return new MockResponse().setResponseCode(500);
        }
        String range = request.getHeader("Range");
        // Keeps only the digits, so a header like "bytes=1024-" yields offset 1024.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // 206 for a resumed range, 200 for the full body; at 4096 bytes per 40 ms the full 64 KiB
        // takes 16 chunks, about 640 ms.
        return new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                .setBody(new Buffer().write(data, from, data.length - from))
                .throttleBody(4096, 40, TimeUnit.MILLISECONDS);
    }
}
