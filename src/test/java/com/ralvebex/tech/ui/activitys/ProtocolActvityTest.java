/*
 * Checks that ProtocolActvity.start launches the agreement screen from another activity, that the
 * screen shows its title and non-empty agreement text, and that its back control finishes it.
 */
package com.ralvebex.tech.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActvityTest {

    @Test
    public void startShowsTheAgreementAndBackCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProtocolActvity.start(from);
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ProtocolActvity.class.getName(), started.getComponent().getClassName());

        ProtocolActvity page = Robolectric.buildActivity(ProtocolActvity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, "圈点点服务协议").isShown());
        assertTrue(((TextView) page.findViewById(com.ralvebex.tech.R.id.protocol_text)).getText().length() > 0);

        View back = find(root, "返回");
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Matches text or content description, so a control labelled only by its content description
     * is found too; an empty result fails with the missing text named instead of an index error.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue("no view shows " + text, !found.isEmpty());
        return found.get(0);
    }
}
