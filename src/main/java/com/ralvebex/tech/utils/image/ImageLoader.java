/*
 * Loads images for views and for callbacks. load first checks the memory cache; on a miss it
 * records the address in PENDING, shows the placeholder and queues readBitmap on EXECUTOR.
 * readBitmap gets bytes from readBytes, decodes them at a reduced size and caches the result,
 * which is posted back through MAIN, where PENDING decides whether the view still wants it.
 * loadBitmap and download use the same pool and handler, and download writes a file through
 * downloadFile instead of decoding.
 */
package com.ralvebex.tech.utils.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvebex.tech.utils.image.callback.DownloadCallback;
import com.ralvebex.tech.utils.image.callback.LoadCallback;
import com.ralvebex.tech.utils.image.options.ImageLoaderOptions;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows images in ImageViews. An image is named by an http(s) URL, a file path, a file:// or
 * content:// URI, or a resource id. Reading and decoding run off the main thread; the image is set
 * on the main thread, and only the latest image asked for a view is shown in it. Decoded images
 * are kept in a small memory cache, keyed by their address.
 */
public class ImageLoader {

    // larger images are decoded at a power-of-two fraction of their size
    private static final int MAX_SIDE = 2048;
    /**
     * Milliseconds, used by open for both the connect and the read timeout, so a stalled server
     * can hold a worker thread for about 15 s per phase.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Every result is posted through this handler, which is how callbacks and view updates reach
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * At most three reads or downloads run at once and later ones wait in the queue; the daemon
     * threads do not keep the VM alive on their own.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    // an eighth of the heap, counted in kilobytes
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        // Sizes are counted in kilobytes to match the limit. With a 256 MB heap the limit is
        // 268435456 / 1024 / 8 = 32768 KB, and a 1000×1000 ARGB_8888 bitmap of 4,000,000 bytes
        // counts as 3906, so about eight such images fit.
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }
    };
    // the address each view waits for; read and written on the main thread only
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();
    /**
     * Goes into each download's file name, so two downloads of the same address in the same
     * millisecond still get different files.
     */
    private static final AtomicInteger DOWNLOADS = new AtomicInteger();

    /**
     * The default options give the shared placeholder and error images, square corners and no
     * resizing of the view.
     */
    public static void load(ImageView view, String url) {
        load(view, url, new ImageLoaderOptions(view));
    }

    /**
     * Shows a resource at once. An image still loading for the view is dropped.
     */
    public static void load(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        // Dropping the entry makes any image still in flight for this view fail the check in
        // load's posted task, so it cannot replace this resource.
        PENDING.remove(view);
        view.setImageResource(resId);
    }

    /**
     * Shows the options' placeholder until the image arrives, and their error image when the
     * address is empty or cannot be read or decoded.
     */
    public static void load(final ImageView view, final String url, final ImageLoaderOptions options) {
        if (view == null) {
            return;
        }
        // A null or empty address shows the error image at once; clearing PENDING keeps an earlier
        // request from overwriting it later.
        if (TextUtils.isEmpty(url)) {
            PENDING.remove(view);
            setResource(view, options.getErrorRes());
            return;
        }
        // A hit is shown before load returns, with no placeholder in between.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            PENDING.remove(view);
            show(view, cached, options);
            return;
        }
        // This must be set before the task is queued. After load(v, "a") and then load(v, "b") the
        // entry is "b", so the result for "a" is dropped. If the same address is asked for twice,
        // only the first result gets through: it removes the entry, and the second then finds
        // null.
        PENDING.put(view, url);
        setResource(view, options.getPlaceholderRes());
        final Context context = appContext(view.getContext());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // readBitmap caches the image even when the view no longer wants it, so a later
                // load of the same address hits the cache.
                final Bitmap bitmap = readBitmap(context, url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(PENDING.get(view))) {
                            // the view has been given another image since
                            return;
                        }
                        PENDING.remove(view);
                        if (bitmap == null) {
                            setResource(view, options.getErrorRes());
                        } else {
                            show(view, bitmap, options);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands the decoded image to the callback on the main thread; null when it cannot be loaded.
     */
    public static void loadBitmap(Context context, final String url, final LoadCallback<Bitmap> callback) {
        // For an empty address or a cache hit, the callback runs before loadBitmap returns, on the
        // caller's thread; only a real read is posted to the main thread.
        Bitmap cached = TextUtils.isEmpty(url) ? null : CACHE.get(url);
        if (cached != null || TextUtils.isEmpty(url)) {
            callback.onResult(cached);
            return;
        }
        final Context appContext = appContext(context);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = readBitmap(appContext, url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Puts the image in a local file and hands its path to the callback on the main thread. An
     * http(s) URL is downloaded into the app's cache directory; an existing local file is handed on
     * as it is. Anything else, or a failed download, hands on null.
     */
    public static void download(Context context, final String url, final DownloadCallback callback) {
        // The directory is only named here; downloadFile creates it on the worker thread after a
        // successful response.
        final File dir = new File(context.getCacheDir(), "image_download");
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String path = downloadFile(dir, url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloaded(path);
                    }
                });
            }
        });
    }

    /**
     * Falls back to the given context when there is no application context, so readBytes always
     * has one to open content URIs with.
     */
    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Resource id 0 means no image: the view is cleared instead of keeping its previous picture.
     */
    private static void setResource(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static void show(ImageView view, Bitmap bitmap, ImageLoaderOptions options) {
        // For example, a 1080-pixel screen with margin 60 gives width 1020, and an 800×600 bitmap
        // then gets height 1020 × 600 / 800 = 765. Math.max keeps a zero-width bitmap from
        // dividing by zero.
        if (options.getHorizontalMargin() > 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels - options.getHorizontalMargin();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width, 0);
            }
            lp.width = width;
            lp.height = width * bitmap.getHeight() / Math.max(1, bitmap.getWidth());
            view.setLayoutParams(lp);
        }
        if (options.getRadius() > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            // the radius is given in view pixels; the drawable counts in image pixels
            int viewWidth = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams() != null
                    ? view.getLayoutParams().width : 0;
            // For example, a 1020-pixel-wide bitmap in a 340-pixel view gives scale 3, so radius
            // 10 becomes 30. Before layout, a MATCH_PARENT or WRAP_CONTENT width is negative, so
            // the scale stays 1.
            float scale = viewWidth > 0 ? (float) bitmap.getWidth() / viewWidth : 1f;
            drawable.setCornerRadius(options.getRadius() * scale);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    // runs off the main thread
    private static Bitmap readBitmap(Context context, String url) {
        // The whole body is held in memory because it is decoded twice, once for the bounds and
        // once for the pixels.
        byte[] bytes = readBytes(context, url);
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        // When BitmapFactory cannot read the data it leaves the bounds at -1, which ends here as
        // null, and load then shows the error image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles until both sides fit within MAX_SIDE. A 5000×3000 image is still 2500 wide at 2,
        // but 1250×750 at 4, so it is decoded at a quarter of each side.
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
        if (bitmap != null) {
            // Keyed by the exact address string, so the same image under two spellings is cached
            // twice.
            CACHE.put(url, bitmap);
        }
        return bitmap;
    }

    private static byte[] readBytes(Context context, String url) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = open(url);
                // Any status outside 200–299 counts as failure; redirects have already been
                // followed by this point.
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = connection.getInputStream();
            } else if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                in = new FileInputStream(scheme == null ? url : uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path, including the early return for a bad status, so the stream and
            // the connection are always released.
            close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String downloadFile(File dir, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File local = new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
            return local.isFile() ? local.getAbsolutePath() : null;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        // The name is the hex hash of the address, the time and the counter, e.g.
        // 1a2b_<millis>_7.jpg, and it ends in .jpg whatever the content.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + System.currentTimeMillis() + "_" + DOWNLOADS.incrementAndGet() + ".jpg");
        try {
            connection = open(url);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // mkdirs returns false when the directory already exists, so isDirectory tells that
            // case apart from a real failure.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Removes a partly written file; if the error came before the file was opened, delete
            // finds nothing.
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Accepts null and swallows close errors, so a finally block can close several streams in a
     * row.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
