/*
 * Robolectric tests for the coin result dialog, the url and local picture viewers, and ImageSaver,
 * each started from a plain activity. swipe checks the pager's page count and start page, then, at
 * the first and at the last page, checks that only the focused dot shows the focused mipmap,
 * comparing the resource id the shadow drawable records. The last test serves PNG bytes from a
 * local backend and checks that each ImageSaver call adds one downloaded file to the cache's
 * image_download folder.
 */
package com.ralvebex.tech.square;

import static com.ralvebex.tech.square.SquareTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.*;
import com.ralvebex.tech.R;
import com.ralvebex.tech.manager.ImageSaver;
import com.ralvebex.tech.ui.activitys.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureViewersTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from its own plain activity.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void redPacketResultShowsTheCoinsAndClosesOnConfirm() {
        RedPacketDialogActivity.start(from, 1.23456f, 0.5f);
        Activity page = open(from, RedPacketDialogActivity.class);
        // The coin amount 1.23456 is shown rounded to four decimals, as 1.2346.
        assertEquals("恭喜你,抢到1.2346个红包币", text(page.getWindow().getDecorView(), R.id.text_msg));
        viewWithText(page.getWindow().getDecorView(), "确定").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void urlViewerSwipesWithTheDotsAndATapCloses() {
        // The urls are never answered; the test checks only the paging, the dots and the tap that
        // closes the viewer.
        PictrueDisplayerActivity.start(from, new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png")), 0);
        Activity page = open(from, PictrueDisplayerActivity.class);
        ViewPager pager = swipe(page, 0, 2);
        pager.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void localViewerSwipesWithTheDotsAndSavesEveryPicture() throws Exception {
        // Three local pictures, opened at index 1.
        LocalPictrueDisplayerActivity.start(from, new ArrayList<>(Arrays.asList(R.mipmap.icon_logo, R.mipmap.icon_share, R.mipmap.pay_red)), 1);
        Activity page = open(from, LocalPictrueDisplayerActivity.class);
        swipe(page, 1, 3);
        // Saving writes all three pictures, not only the current one, which the file count below
        // checks.
        page.findViewById(R.id.saveImage).performClick();
        assertEquals("开始保存图片...", ShadowToast.getTextOfLatestToast());
        waitFor("the saved toast", () -> "图片保存成功,请到相册查找".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureAtAWebAddressIsDownloadedToBeSaved() throws Exception {
        backend.BackendServer backend = startBackend();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Every path under pics/ answers with the same 4x4 PNG.
            backend.serveBytes("pics/", name -> png.toByteArray());
            Uri picture = Uri.parse(backend.baseUrl() + "pics/a.png");
            File downloads = new File(from.getCacheDir(), "image_download");
            // One-element array so the callback lambda can record the file it receives.
            Object[] saved = new Object[1];
            ImageSaver saver = new ImageSaver(from);
            // Two saves, the first without a callback, must leave two files in image_download.
            saver.saveImage(picture);
            saver.saveImage(picture, (code, file) -> saved[0] = file);
            waitFor("both downloads", () -> saved[0] != null && downloads.list() != null && downloads.list().length == 2);
        } finally {
            backend.stop();
        }
    }

    /** Checks the first page and its dot, swipes to the last page and checks the dots follow. */
    private static ViewPager swipe(Activity page, int first, int count) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) page.findViewById(R.id.loPageTurningPoint);
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(first, pager.getCurrentItem());
        // The dots are checked twice: once at the start page and once after moving to the last
        // page.
        for (int focused : new int[]{first, count - 1}) {
            pager.setCurrentItem(focused);
            for (int i = 0; i < count; i++) {
                int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                assertEquals(i == focused ? R.mipmap.ic_page_indicator_focused : R.mipmap.ic_page_indicator, res);
            }
        }
        return pager;
    }
}
