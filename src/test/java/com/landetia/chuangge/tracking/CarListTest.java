/*
 * Checks the car list screen that Home opens with its toolbar button. It covers the groups and
 * cars loaded from the seeded server, the result the screen returns when a car is picked, the ACC
 * and text filters, and the toast shown on a server error. openCarList logs in as admin and clicks
 * until Home's intent carries cars. It records their device ids in Home's order, builds the screen
 * from that intent, and stores the group and car lists in fields that the tests, rows and
 * showGroup read. Both lists fill asynchronously, so every read goes through waitFor.
 */
package com.landetia.chuangge.tracking;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landetia.chuangge.tracking.api.AsyncApi;
import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.ui.CarListActivity;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarListTest extends AppTestCase {

    private HomeActivity home;
    /** Device ids of the cars Home passed, in its order. */
    private List<Integer> homeDevices = new ArrayList<>();
    private ListView groups;
    private ListView cars;

    /** Taps Home's car list button once Home holds the login group's cars from the server. */
    private CarListActivity openCarList() throws Exception {
        home = openHome(logIn("admin", "123456", true)).get();
        final Intent[] started = new Intent[1];
        // Each pass clicks again and takes a fresh intent, because Home can start the list before
        // its cars have arrived. An intent with an empty users list is dropped and the click is
        // retried.
        waitFor(() -> {
            home.findViewById(R.id.toolbar_right_image1).performClick();
            started[0] = shadowOf(home).getNextStartedActivity();
            return !started[0].getParcelableArrayListExtra("users").isEmpty();
        });
        // The ids keep Home's order, so an index into homeDevices is an index into Home's car
        // list. The markerId result is checked against this.
        for (Object user : started[0].getParcelableArrayListExtra("users")) {
            homeDevices.add(((Users.UserBean) user).getDevice().getId());
        }
        CarListActivity screen = Robolectric.buildActivity(CarListActivity.class, started[0]).setup().get();
        groups = screen.findViewById(R.id.group_list);
        cars = screen.findViewById(R.id.car_list_content);
        return screen;
    }

    /** The text of one view in each shown row. */
    private static List<String> rows(ListView list, int id) throws Exception {
        // Waits until every adapter item has a child view, so rows that are not laid out yet are
        // not missed.
        waitFor(() -> list.getChildCount() == list.getCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the group at position and waits until the car list holds carCount items, which shows
     * that the group's cars have loaded.
     */
    private void showGroup(int position, int carCount) throws Exception {
        shadowOf(groups).performItemClick(position);
        waitFor(() -> cars.getCount() == carCount);
    }

    @Test
    public void pickingACarOfAGroupReturnsItsIndexInHomesCars() throws Exception {
        CarListActivity screen = openCarList();
        assertEquals("当前账号：admin", ((TextView) screen.findViewById(R.id.current_account)).getText().toString());
        waitFor(() -> groups.getCount() > 0);
        assertEquals(asList("深圳车队", "福田分队", "南山分队"), rows(groups, R.id.group_name));
        // Before any group is picked, the car list shows all three cars of the login group.
        assertEquals(asList("张伟 粤B12345", "李娜 粤B6K789", "王强 粤B3N456"), rows(cars, R.id.car_brand));
        assertEquals(asList(1001, 1002, 1003), homeDevices);

        // Position 2 is the third group, and its one car has device 1003.
        showGroup(2, 1);
        assertEquals(asList("王强 粤B3N456"), rows(cars, R.id.car_brand));
        assertEquals(asList("718010008"), rows(cars, R.id.car_num));
        shadowOf(cars).performItemClick(0);

        assertTrue(screen.isFinishing());
        // Result code 1 is Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(screen).getResultCode());
        // markerId is an index into Home's car list, not a device id. Device 1003 sits at index 2,
        // so homeDevices.get(markerId) must give 1003.
        int markerId = shadowOf(screen).getResultIntent().getIntExtra("markerId", -1);
        assertEquals(1003, (int) homeDevices.get(markerId));
        // Picking a car also stores its user id and device id in the login_state preferences.
        assertEquals(103, prefs().getInt("user_id", 0));
        assertEquals(1003, prefs().getInt("device_id", 0));
    }

    @Test
    public void filterOnAccAndSearchNarrowTheShownCars() throws Exception {
        CarListActivity screen = openCarList();
        EditText search = screen.findViewById(R.id.car_list_search);
        // The online filter leaves one car, and the offline filter leaves the other two.
        screen.findViewById(R.id.car_online).performClick();
        assertEquals(asList("张伟 粤B12345"), rows(cars, R.id.car_brand));
        screen.findViewById(R.id.car_offline).performClick();
        assertEquals(asList("李娜 粤B6K789", "王强 粤B3N456"), rows(cars, R.id.car_brand));

        // within the offline cars: by serial, by full name, and a plate of an online car
        search.setText("716050032");
        // The search runs within the cars the filter already shows. Here a serial number selects
        // one of the two offline cars.
        assertEquals(asList("李娜 粤B6K789"), rows(cars, R.id.car_brand));
        search.setText("王强");
        assertEquals(asList("王强 粤B3N456"), rows(cars, R.id.car_brand));
        search.setText("粤B12345");
        // A plate that belongs to an online car matches nothing while the offline filter is on.
        assertEquals(asList(), rows(cars, R.id.car_brand));
        search.setText("");
        // Clearing the search brings back the whole offline set.
        assertEquals(asList("李娜 粤B6K789", "王强 粤B3N456"), rows(cars, R.id.car_brand));

        // a group's cars keep the chosen filter
        waitFor(() -> groups.getCount() == 3);
        // The group at position 1 has one offline car, so a count of 1 shows that the offline
        // filter still applies inside the group.
        showGroup(1, 1);
        assertEquals(asList("李娜 粤B6K789"), rows(cars, R.id.car_brand));
        // With the all filter, both cars of that group show.
        screen.findViewById(R.id.car_all).performClick();
        assertEquals(asList("张伟 粤B12345", "李娜 粤B6K789"), rows(cars, R.id.car_brand));
        search.setText("粤B12345");
        assertEquals(asList("张伟 粤B12345"), rows(cars, R.id.car_brand));
    }

    @Test
    public void serverErrorShowsAToast() throws Exception {
        home = openHome(logIn("admin", "123456", true)).get();
        // The api's session now belongs to nanshan, who may not see admin's stored group 1.
        AsyncApi api = (AsyncApi) ServiceLocator.getService("apiManager");
        // Keeps admin's token, so the wait below can tell when the login as another user has
        // replaced it.
        String adminToken = api.getToken();
        // The login goes through the same api object, so its session changes while the group
        // stored in preferences is still admin's.
        api.login("nanshan", "654321", null, null);
        waitFor(() -> !adminToken.equals(api.getToken()));
        home.findViewById(R.id.toolbar_right_image1).performClick();
        // The list screen asks for the stored group under the other user's session, and the
        // server's refusal should become the latest toast.
        Robolectric.buildActivity(CarListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> "车组不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
