package com.ralvebex.tech.square;

import static com.ralvebex.tech.square.SquareTestSupport.viewWithText;
import static com.ralvebex.tech.square.SquareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.activitys.LocalPictrueDisplayerActivity;
import com.ralvebex.tech.ui.activitys.PictrueDisplayerActivity;
import com.ralvebex.tech.ui.activitys.RedPacketDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureViewersTest {

    @Test
    public void redPacketResultShowsTheCoinsAndClosesOnConfirm() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketDialogActivity.start(from, 1.23456f, 0.5f);
        Intent started = shadowOf(from).getNextStartedActivity();
        RedPacketDialogActivity page = Robolectric.buildActivity(RedPacketDialogActivity.class, started).setup().get();

        assertEquals("恭喜你,抢到1.2346个红包币", ((TextView) page.findViewById(R.id.text_msg)).getText().toString());
        viewWithText(page.getWindow().getDecorView(), "确定").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void localViewerSwipesWithDotsAndSavesEveryPicture() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LocalPictrueDisplayerActivity.start(from,
                new ArrayList<>(Arrays.asList(R.mipmap.icon_logo, R.mipmap.icon_share, R.mipmap.pay_red)), 1);
        LocalPictrueDisplayerActivity page = Robolectric.buildActivity(LocalPictrueDisplayerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) page.findViewById(R.id.loPageTurningPoint);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertFocusedDot(dots, 1);
        pager.setCurrentItem(2);
        assertFocusedDot(dots, 2);

        File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        page.findViewById(R.id.saveImage).performClick();
        assertEquals("开始保存图片...", ShadowToast.getTextOfLatestToast());
        waitFor("the saved toast", () -> "图片保存成功,请到相册查找".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, gallery.listFiles().length);
    }

    @Test
    public void urlViewerSwipesThroughThePicturesWithTheDots() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PictrueDisplayerActivity.start(from, new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png",
                "http://127.0.0.1:9/b.png", "http://127.0.0.1:9/c.png")), 0);
        PictrueDisplayerActivity page = Robolectric.buildActivity(PictrueDisplayerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        LinearLayout dots = (LinearLayout) page.findViewById(R.id.loPageTurningPoint);
        assertEquals(3, pager.getAdapter().getCount());
        assertFocusedDot(dots, 0);
        pager.setCurrentItem(1);
        assertFocusedDot(dots, 1);
        pager.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    private static void assertFocusedDot(LinearLayout dots, int focused) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == focused ? R.mipmap.ic_page_indicator_focused : R.mipmap.ic_page_indicator, res);
        }
    }
}
