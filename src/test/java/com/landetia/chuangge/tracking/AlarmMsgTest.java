/*
 * Drives the alarm message screen through Robolectric: it logs in, opens Home, taps the alarm
 * button and builds AlarmMsgActivity from the intent Home started. One test scrolls until paging
 * stops and checks that every message arrived once and in order. The other swaps the API's session
 * token by reflection to force a server error, and restores it afterwards. Both wait on conditions
 * with waitFor, since replies arrive asynchronously.
 */
package com.landetia.chuangge.tracking;

import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.bean.MessageList;
import com.landetia.chuangge.tracking.module.main.ui.AlarmMsgActivity;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmMsgTest extends AppTestCase {

    private ListView list;

    /** Taps Home's alarm button. */
    private void openAlarmMessages(HomeActivity home) {
        home.findViewById(R.id.toolbar_right_image2).performClick();
        // getNextStartedActivity returns the intent the click fired, so the click must come first.
        // The list is kept for the helpers below.
        list = Robolectric.buildActivity(AlarmMsgActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get().findViewById(R.id.alarm_msg_list);
    }

    private String text(int row, int id) {
        // The row is an index among laid-out child views, not an adapter position, so it only
        // reaches rows currently on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Scrolls to the last row in two layout passes, as a fling's frames do, before any reply. */
    private int scrollToEnd() {
        for (int i = 0; i < 2; i++) {
            list.setSelection(list.getCount() - 1);
            list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // Returning the count lets waitFor poll until enough pages have arrived, scrolling again
        // on every check.
        return list.getCount();
    }

    private String time(int position) {
        return ((MessageList.MessageBean) list.getItemAtPosition(position)).getCreateDate();
    }

    @Test
    public void reachingTheEndLoadsAndAppendsTheNextPage() throws Exception {
        openAlarmMessages(CarListTest.openHome(logIn("admin", "123456", true)).get());
        // The first page holds 10 rows, and a child count above zero means the list has laid them
        // out.
        waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0);
        assertEquals("电子围栏报警", text(0, R.id.alarm_title));
        assertEquals("1", text(0, R.id.alarm_type));
        assertEquals("2024-05-21 10:30:00", text(0, R.id.alarm_time));
        assertEquals("粤B12345 驶出电子围栏", text(0, R.id.alarm_content));
        assertEquals("超速报警", text(1, R.id.alarm_title));

        // Page 1 brings the count to 20. Scrolling on reaches page 2, whose 5 rows, fewer than 10,
        // end the paging at 25.
        waitFor(() -> scrollToEnd() >= 20);
        waitFor(() -> scrollToEnd() >= 25 && list.getLastVisiblePosition() == 24);
        assertEquals(25, list.getCount());
        // The loading dialog must be closed once the last reply has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2024-05-20 19:42:00", text(list.getChildCount() - 1, R.id.alarm_time));
        // the server's 25 messages, each once: their times fall strictly, newest first
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(time(i).compareTo(time(i - 1)) < 0);
        }
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        HomeActivity home = CarListTest.openHome(logIn("admin", "123456", true)).get();
        // The session runs out on the server: the api holds a token the server no longer knows.
        Object api = ServiceLocator.getService("apiManager");
        Field token = api.getClass().getDeclaredField("token");
        token.setAccessible(true);
        Object live = token.get(api);
        // The live token was read first, so the finally block can put it back and later tests stay
        // logged in.
        token.set(api, "expired");
        try {
            openAlarmMessages(home);
            waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, list.getCount());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            token.set(api, live);
        }
    }
}
