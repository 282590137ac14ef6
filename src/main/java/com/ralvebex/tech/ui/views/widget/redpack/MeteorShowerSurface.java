/*
 * A timed mini-game drawn on one view. start sets up per-packet arrays and a start time, and a
 * self-reposting frame runnable redraws every FRAME_MS until the rain ends. Positions are never
 * stored: packetBounds works them out from the current time, so drawing and tap hit-testing always
 * agree. Setters must run before start, since count sizes the arrays there. When time is up the
 * frame hides the view and posts the catch count through a lazily made RequestHelper.
 */
package com.ralvebex.tech.ui.views.widget.redpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.RequestHelper;
import com.cclong.cc.common.net.ResponseCallback;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.RedPacketRainResultBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.activitys.RedPacketDialogActivity;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The red packet rain: over the map's screenshot (with the title bar's picture on top), a
 * countdown of the seconds {@link #start(int)} is given, then {@code count} packets fall, evenly
 * spread over {@code duration} ms, each taking {@link #FALL_MS} to cross. A tap on a falling packet
 * catches it. At the end the surface hides itself, submits the catch for the rain's id and shows
 * the result.
 */
public class MeteorShowerSurface extends View {

    /**
     * The time a packet takes to go from just above the top edge to the bottom edge.
     */
    private static final long FALL_MS = 2500;
    /**
     * About 33 redraws a second.
     */
    private static final long FRAME_MS = 30;
    private static final int REQUEST_SUBMIT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Sizes are given in dp and scaled to pixels by the screen density.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final float packetWidth = 48 * density;
    private final float packetHeight = 60 * density;

    private int redId;
    private int duration;
    private int count;
    private Bitmap titleBitmap;
    private Bitmap bitmap;

    /**
     * Checked by frame, onTouchEvent and onDraw; stop clears it to end the loop.
     */
    private boolean running;
    /** uptime at which the countdown ends and the packets start to fall */
    private long rainStart;
    /**
     * Each packet's horizontal place as a fraction of the free width, and whether it was caught;
     * both are sized to count in start.
     */
    private float[] packetX = new float[0];
    private boolean[] caught = new boolean[0];
    private int caughtCount;
    private RequestHelper request;

    public MeteorShowerSurface(Context context) {
        super(context);
    }

    public MeteorShowerSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRedId(int redId) {
        this.redId = redId;
    }

    public MeteorShowerSurface setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitleBitmap(Bitmap titleBitmap) {
        this.titleBitmap = titleBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Counts down the given seconds, then lets the packets fall. */
    public void start(int countdownSeconds) {
        // Stopping first keeps a restart from leaving two frame loops posted.
        stop();
        packetX = new float[count];
        caught = new boolean[count];
        for (int i = 0; i < count; i++) {
            // nextFloat gives [0, 1), so each packet gets a fixed lane for its whole fall.
            packetX[i] = random.nextFloat();
        }
        caughtCount = 0;
        // The countdown is in seconds, and the long multiplication avoids int overflow.
        rainStart = SystemClock.uptimeMillis() + countdownSeconds * 1000L;
        running = true;
        post(frame);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
        invalidate();
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // A frame still queued after stop ends here without posting again.
            if (!running) {
                return;
            }
            // The rain ends duration ms after the countdown, even if late packets are still
            // falling.
            if (SystemClock.uptimeMillis() >= rainStart + duration) {
                running = false;
                // The view hides before the submit, and caughtCount no longer changes since
                // onTouchEvent needs running.
                setVisibility(GONE);
                submit();
                return;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    /** Where packet i is now, or null while it has not started or has left the screen. */
    private RectF packetBounds(int i, long now) {
        // Spawn times are spread evenly: with a duration of 10000 and a count of 20, packet i
        // starts at rainStart + i*500, and packet 19 at 9500 falls for only 500 ms before the end.
        // Math.max keeps a count of 0 from dividing by zero.
        long spawn = rainStart + (long) i * duration / Math.max(1, count);
        if (now < spawn || caught[i]) {
            return null;
        }
        // The top moves linearly from -packetHeight to getHeight over FALL_MS. With a height of
        // 1000 and a packetHeight of 150, 1250 ms after spawn gives 1250*1150/2500 - 150 = 425.
        float top = (now - spawn) * (getHeight() + packetHeight) / FALL_MS - packetHeight;
        if (top >= getHeight()) {
            return null;
        }
        // Scaling by the width less the packet width keeps the whole packet on screen.
        float left = packetX[i] * Math.max(0, getWidth() - packetWidth);
        return new RectF(left, top, left + packetWidth, top + packetHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        // Only a press after the countdown can catch; returning true swallows every touch, so
        // views below get nothing while this one shows.
        if (running && event.getActionMasked() == MotionEvent.ACTION_DOWN && now >= rainStart) {
            // The later packets are drawn on top, so the search runs from the last index and
            // catches the one seen on top. Only one packet is caught per tap.
            for (int i = count - 1; i >= 0; i--) {
                RectF bounds = packetBounds(i, now);
                if (bounds != null && bounds.contains(event.getX(), event.getY())) {
                    caught[i] = true;
                    caughtCount++;
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int titleHeight = 0;
        if (titleBitmap != null) {
            titleHeight = titleBitmap.getHeight();
            canvas.drawBitmap(titleBitmap, 0, 0, paint);
        }
        if (bitmap != null) {
            // The screenshot is stretched to the view width, keeps its own height and sits under
            // the title picture.
            canvas.drawBitmap(bitmap, null, new Rect(0, titleHeight, getWidth(), titleHeight + bitmap.getHeight()), paint);
        }
        // The translucent dim covers both pictures and is drawn even when the rain is not running.
        canvas.drawColor(0x66000000);
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        paint.setTextAlign(Paint.Align.CENTER);
        if (now < rainStart) {
            paint.setColor(getResources().getColor(R.color.home_gold));
            paint.setTextSize(96 * density);
            // Adding 999 rounds up: 2001 ms left shows 3, and exactly 1000 shows 1, so 0 is never
            // shown.
            canvas.drawText(String.valueOf((rainStart - now + 999) / 1000), getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        for (int i = 0; i < count; i++) {
            RectF bounds = packetBounds(i, now);
            if (bounds != null) {
                paint.setColor(getResources().getColor(R.color.home_red));
                canvas.drawRoundRect(bounds, 6 * density, 6 * density, paint);
                paint.setColor(getResources().getColor(R.color.home_gold));
                canvas.drawCircle(bounds.centerX(), bounds.top + packetHeight * 0.4f, packetWidth / 5, paint);
            }
        }
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(18 * density);
        // The running catch count sits just below the title picture.
        canvas.drawText(getResources().getString(R.string.rain_caught, caughtCount), getWidth() / 2f,
                titleHeight + 32 * density, paint);
    }

    private void submit() {
        Map<String, String> params = NetApi.newParams();
        JSONObject object = new JSONObject();
        try {
            object.put("id", redId);
            object.put("count", caughtCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server gets one "param" entry that holds the JSON with the rain's id and the catch
        // count.
        params.put("param", object.toString());
        // The helper is made on the first submit and reused for later rains on this view.
        if (request == null) {
            request = new RequestHelper(getContext(), new ResponseCallback() {
                @Override
                public void onResponse(int what, Response response) {
                    // Success with data opens the result screen with coin and cash; anything else
                    // shows the response's error message as a toast.
                    if (response.isSuccess() && ((RedPacketRainResultBean) response).getDatas() != null) {
                        RedPacketRainResultBean.Result result = ((RedPacketRainResultBean) response).getDatas();
                        RedPacketDialogActivity.start(getContext(), result.getCoin(), result.getCash());
                    } else {
                        Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, getClass().getSimpleName());
        }
        request.execute(REQUEST_SUBMIT, NetApi.createRequest(ApiPaths.RED_PACKET_SUBMIT_RAIN, params, RedPacketRainResultBean.class));
    }
}
