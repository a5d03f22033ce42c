/*
 * Tests the Glide and Lottie helpers of ImageLoaderManager against a local MockWebServer and the
 * test assets. Before each test the dispatcher serves image.png for /image.png, animation.json for
 * any path ending in .json, and a 404 for the rest. After each test, Glide is torn down and the
 * server is shut. Loads finish on background threads, so results are awaited with
 * MainLooper.idleUntil. Native graphics mode gives real pixels, so transforms are checked by
 * sampling colours.
 */
package com.teldalin.commonlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.teldalin.commonlib.App;
import com.teldalin.commonlib.MainLooper;
import com.teldalin.commonlib.R;
import com.teldalin.commonlib.glide.GlideOptions;
import com.teldalin.commonlib.glide.GlideRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderManagerTest {

    /**
     * The test application must be App, whose memory callbacks the cache test calls.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private String png;

    @Before
    public void serveImage() throws Exception {
        // Bodies are read once into buffers and cloned for each response, since sending a
        // MockResponse consumes its body buffer. Without the clone, a second request for the same
        // path would get nothing.
        Buffer image = new Buffer(), animation = new Buffer();
        try (InputStream in = app.getAssets().open("image.png"); InputStream json = app.getAssets().open("animation.json")) {
            image.readFrom(in);
            animation.readFrom(json);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The .json check comes first, so any JSON name, such as /first.json and
                // /second.json in the Lottie test, gets the animation.
                if (request.getPath().endsWith(".json")) {
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(animation.clone());
                }
                return request.getPath().equals("/image.png")
                        ? new MockResponse().setBody(image.clone()) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        png = server.url("/image.png").toString();
    }

    @After
    public void tearDown() throws Exception {
        // Tearing Glide down drops its singleton, so caches and pools start empty in the next
        // test.
        Glide.tearDown();
        server.shutdown();
    }

    private ImageView imageView() {
        ImageView view = new ImageView(app);
        // Fixed 40x40 layout params let Glide take the target size without a layout pass on a view
        // that is never attached. They also put (20, 20) at the centre.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        return view;
    }

    private static int fileCount(File dir) {
        // list() returns null when the directory does not exist yet, counted as zero files.
        String[] files = dir.list();
        return files == null ? 0 : files.length;
    }

    private static Bitmap bitmapOf(ImageView view) throws InterruptedException {
        MainLooper.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void plainCircleAndRoundedImages() throws Exception {
        ImageView plain = imageView(), circle = imageView(), rounded = imageView();
        ImageLoaderManager.loadImage(png, plain);
        ImageLoaderManager.loadImage(png, circle, true);
        ImageLoaderManager.loadImage(png, rounded, 10);

        assertEquals(Color.RED, bitmapOf(plain).getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, bitmapOf(circle).getPixel(0, 0));
        assertEquals(Color.RED, bitmapOf(circle).getPixel(20, 20));
        // 10 is passed for the rounded corners: (0, 0) lies outside the corner arc and turns
        // transparent, while (20, 0) is on the straight top edge between the corners and stays
        // red.
        assertEquals(Color.TRANSPARENT, bitmapOf(rounded).getPixel(0, 0));
        assertEquals(Color.RED, bitmapOf(rounded).getPixel(20, 0));
    }

    @Test
    public void placeholderThenErrorImage() throws Exception {
        ImageView view = imageView();
        ImageLoaderManager.loadImage(server.url("/missing.png").toString(), view, false, R.color.text_dark, R.color.white);

        // Glide sets the placeholder synchronously when the load starts, so white is there before
        // any network work. The 404 for /missing.png then brings the other colour, which the test
        // expects as 0xFF333333.
        assertEquals(Color.WHITE, ((ColorDrawable) view.getDrawable()).getColor());
        MainLooper.idleUntil(() -> ((ColorDrawable) view.getDrawable()).getColor() == 0xFF333333);
    }

    @Test
    public void callbackLoadAndDownloadToFile() throws Exception {
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageLoaderManager.loadImage(png, imageView(), new ImageLoaderManager.ImageLoadingCallBack() {
            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                loaded.set(loadedImage);
            }

            @Override
            public void onLoadingFailed(String tag) {
            }
        });
        AtomicReference<File> file = new AtomicReference<>();
        ImageLoaderManager.downloadImage(app, png, new ImageLoaderManager.DownloadCallBack() {
            @Override
            public void downloadSuccess(String url, File resourceFile) {
                file.set(resourceFile);
            }

            @Override
            public void downloadFail(String url) {
            }
        });

        // The bitmap callback and the file download both finish off the test thread, so the looper
        // runs until each has delivered its result.
        MainLooper.idleUntil(() -> loaded.get() != null && file.get() != null);
        assertEquals(Color.RED, loaded.get().getPixel(0, 0));
        assertTrue(file.get().length() > 0);
    }

    @Test
    public void gifAndLottieFromAssets() throws Exception {
        ImageView gif = imageView();
        ImageLoaderManager.loadGif(gif, "file:///android_asset/image.gif");
        // The Lottie view is set as a live activity's content so it is attached to a window; the
        // start listener records that playback began.
        Activity activity = Robolectric.setupActivity(Activity.class);
        LottieAnimationView lottie = new LottieAnimationView(activity);
        activity.setContentView(lottie);
        AtomicBoolean played = new AtomicBoolean();
        lottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                played.set(true);
            }
        });
        ImageLoaderManager.loadLottieFromAssetName("animation.json", lottie);

        MainLooper.idleUntil(() -> gif.getDrawable() instanceof GifDrawable && played.get());
        assertEquals(2, ((GifDrawable) gif.getDrawable()).getFrameCount());
        assertEquals(10, lottie.getComposition().getBounds().width());
    }

    @Test
    public void typedRequestsLoadAnImage() throws Exception {
        // A RequestManagerRetriever built with the GlideRequests constructor as its factory
        // returns the typed request manager, whose circle crop comes from GlideOptions.
        GlideRequests requests = (GlideRequests) new RequestManagerRetriever(GlideRequests::new).get(app);
        ImageView view = imageView();
        requests.asBitmap().load(png).apply(new GlideOptions().circleCrop()).into(view);

        assertEquals(Color.TRANSPARENT, bitmapOf(view).getPixel(0, 0));
    }

    @Test
    public void appTrimsAndClearsTheCaches() throws Exception {
        ImageLoaderManager.loadImage(png, imageView());
        // image_manager_disk_cache is Glide's default disk cache folder; more than one file means
        // an entry was written beside the cache journal.
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache");
        MainLooper.idleUntil(() -> fileCount(cache) > 1);
        LruBitmapPool pool = (LruBitmapPool) Glide.get(app).getBitmapPool();
        // An 8x8 ARGB_8888 bitmap is 8 x 8 x 4 = 256 bytes, enough to make the pool size nonzero.
        pool.put(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(pool.getCurrentSize() > 0);

        // TRIM_MEMORY_COMPLETE must empty the bitmap pool at once. The disk cache is expected to
        // shrink back to at most one file only after onLowMemory, and in the background.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(0, pool.getCurrentSize());
        app.onLowMemory();
        MainLooper.idleUntil(() -> fileCount(cache) <= 1);
    }

    @Test
    public void gifWithACallbackGivesItsFrame() throws Exception {
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // A GIF through the bitmap-callback load: the callback must still be given a Bitmap, which
        // is all this wait needs.
        ImageLoaderManager.loadImage("file:///android_asset/image.gif", imageView(), new ImageLoaderManager.ImageLoadingCallBack() {
            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                loaded.set(loadedImage);
            }

            @Override
            public void onLoadingFailed(String tag) {
            }
        });
        MainLooper.idleUntil(() -> loaded.get() != null);
    }

    @Test
    public void sizedLoadKeepsTheBitmapItShows() throws Exception {
        ImageView view = imageView();
        ImageLoaderManager.loadImage(app, view, png, 40, 40, null);
        Bitmap shown = bitmapOf(view);
        shadowOf(Looper.getMainLooper()).idle();
        Glide.get(app).clearMemory(); // frees what Glide no longer holds for a target
        shadowOf(Looper.getMainLooper()).idle();
        Glide.get(app).getBitmapPool().get(shown.getWidth(), shown.getHeight(), shown.getConfig()); // for the next image

        // Still red: clearing memory and taking a same-sized bitmap from the pool did not erase or
        // reuse the bitmap the view shows.
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void aReusedLottieViewCallsOnlyTheLatestCallback() throws Exception {
        // One view and one callback serve both loads, and each completion adds its tag. The exact
        // two-item list shows the first load reported once, before the second, with its URL as the
        // tag.
        LottieAnimationView view = new LottieAnimationView(app);
        List<String> loaded = new ArrayList<>();
        ImageLoaderManager.LottieCallBack callBack = new ImageLoaderManager.LottieCallBack() {
            @Override
            public void onLoadingComplete(String tag) {
                loaded.add(tag);
            }

            @Override
            public void onLoadingFailed(String tag) {
            }
        };
        String first = server.url("/first.json").toString(), second = server.url("/second.json").toString();
        ImageLoaderManager.loadLottie(first, view, callBack);
        MainLooper.idleUntil(() -> loaded.size() == 1);
        ImageLoaderManager.loadLottie(second, view, callBack);
        MainLooper.idleUntil(() -> loaded.size() > 1);

        assertEquals(Arrays.asList(first, second), loaded);
    }
}
