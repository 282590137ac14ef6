// Small working replacement for Fresco's SimpleDraweeView (not served here), written from this app's callers.
package com.facebook.drawee.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A plain ImageView that shows what its URI points to: http(s) is fetched off the main thread with
 * HttpURLConnection, file paths, file:// and content:// are read off the main thread, res:// shows
 * the resource id named by the last path segment. Only the latest URI set is shown.
 */
public class SimpleDraweeView extends ImageView {

    private static final int MAX_SIDE = 2048;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SimpleDraweeView-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Object currentRequest;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        // The attributes reach ImageView only: Fresco's own XML attributes (placeholder, rounding,
        // scale type of the actual image and the like) are not read here, while Fresco's
        // SimpleDraweeView builds its image hierarchy from them.
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null || uriString.length() == 0 ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(final Uri uri) {
        final Object request = new Object();
        currentRequest = request;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            try {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            } catch (RuntimeException e) {
                setImageDrawable(null);
            }
            return;
        }
        setImageDrawable(null);
        final Context appContext = getContext().getApplicationContext() != null
                ? getContext().getApplicationContext() : getContext();
        // Every call fetches and decodes anew with no memory or disk cache, whereas Fresco's
        // SimpleDraweeView serves repeated URIs from its caches.
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(appContext, uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentRequest == request && bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setImageResource(int resId) {
        // a resource set directly replaces any URI still loading
        currentRequest = null;
        super.setImageResource(resId);
    }

    private static Bitmap load(Context context, Uri uri) {
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = connection.getInputStream();
            } else if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            return in == null ? null : decode(readAll(in));
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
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

    private static Bitmap decode(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
