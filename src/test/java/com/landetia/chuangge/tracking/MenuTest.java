/*
 * Checks the menu and setting screens under Robolectric. Each test builds an activity from an
 * intent, reads its toolbar title and list rows, then clicks rows or views and checks the intent
 * started next, the dialog shown or the value saved in prefs(). getNextStartedActivity removes the
 * intent it returns, so each click's intent is read exactly once, and follow() builds the target
 * activity from that same intent. row() maps a list position to a child view, so it only reaches
 * rows that are currently laid out.
 */
package com.landetia.chuangge.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;
import com.landetia.chuangge.tracking.module.main.ui.AlarmMsgActivity;
import com.landetia.chuangge.tracking.module.setting.ui.AboutActivity;
import com.landetia.chuangge.tracking.module.setting.ui.AccountInfoActivity;
import com.landetia.chuangge.tracking.module.setting.ui.HelpActivity;
import com.landetia.chuangge.tracking.module.setting.ui.InstructionsActivity;
import com.landetia.chuangge.tracking.module.setting.ui.MenuActivity;
import com.landetia.chuangge.tracking.module.setting.ui.MessageCenterActivity;
import com.landetia.chuangge.tracking.module.setting.ui.ModifyPwdActivity;
import com.landetia.chuangge.tracking.module.setting.ui.ServerInfoActivity;
import com.landetia.chuangge.tracking.module.setting.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestCase {

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // lists are filled when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the last click asked for, as the system would. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // Taking the intent removes it from the recorded queue, so the next check only sees later
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so text shown twice, or not at all, fails here.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // ListView only has children for laid-out rows, counted from the first visible one: with
        // first visible 2, position 3 is child 1, and an off-screen position gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickRow(ListView list, int position) {
        // The position is passed as the row id as well.
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void menuShowsItsRowsAndOpensTheirScreens() {
        prefs().edit().putString("user_name", "admin").apply();
        ArrayList<Users.UserBean> cars = new ArrayList<>();
        // Gson's fromJson(String) reads leniently, so the unquoted names and single quotes parse.
        cars.add(new Gson().fromJson("{user:{id:7,userName:'u7'},device:{id:70,serialNumber:'S70'},"
                + "carInfo:{license:'粤B12345'}}", Users.UserBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class);
        // The cars reach the menu as a parcelable list under "users"; row 1 must hand the same
        // list on.
        intent.putParcelableArrayListExtra("users", cars);
        MenuActivity menu = open(MenuActivity.class, intent);
        assertEquals(menu.getString(R.string.app_name), title(menu));

        ListView list = (ListView) menu.findViewById(R.id.more_info_list);
        String[] titles = menu.getResources().getStringArray(R.array.more_title);
        // Icons come from a typed array of drawable ids, with row i using entry i; the array is
        // recycled after the loop.
        TypedArray icons = menu.getResources().obtainTypedArray(R.array.more_icon);
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = row(list, i);
            assertTrue(row.isShown());
            // Row 0 shows the saved name "admin" instead of titles[0].
            assertEquals(i == 0 ? "admin" : titles[i],
                    ((TextView) row.findViewById(R.id.title_top)).getText().toString());
            ImageView icon = (ImageView) row.findViewById(R.id.title_icon);
            // Compares the resource the drawable was created from, not its pixels.
            assertEquals(icons.getResourceId(i, 0),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        icons.recycle();

        clickRow(list, 1);
        Intent alarms = shadowOf(menu).getNextStartedActivity();
        assertEquals(AlarmMsgActivity.class.getName(), alarms.getComponent().getClassName());
        // The list arrives as it was passed in: one car, with device id 70 and the plate from the
        // JSON.
        ArrayList<Users.UserBean> passed = alarms.getParcelableArrayListExtra("users");
        assertEquals(1, passed.size());
        assertEquals(70, passed.get(0).getDevice().getId());
        assertEquals("粤B12345", passed.get(0).getCarInfo().getLicense());

        // The expected screen for each row; null means the click starts nothing, so
        // getNextStartedActivity gives null. Rows 2 and 6 both open AboutActivity.
        Class<?>[] targets = {null, null, AboutActivity.class, HelpActivity.class, null,
                InstructionsActivity.class, AboutActivity.class};
        for (int i = 0; i < targets.length; i++) {
            // Row 1 and its extras were checked above.
            if (i == 1) continue;
            clickRow(list, i);
            Intent next = shadowOf(menu).getNextStartedActivity();
            if (targets[i] == null) {
                assertNull(next);
            } else {
                assertEquals(targets[i].getName(), next.getComponent().getClassName());
            }
        }

        // The settings and exit-login buttons are found by their text, which must appear exactly
        // once on the screen.
        withText(menu, menu.getString(R.string.setting)).performClick();
        // The settings screen is only checked and built; the test carries on with the menu.
        follow(menu, SettingActivity.class);
        withText(menu, menu.getString(R.string.exit_login)).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    private static String subtitle(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.set_subtitle)).getText().toString();
    }

    /** The dialog shown last, laid out as the user sees it. */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's listener runs through the looper, so the looper is idled before
        // prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowSavedValuesAndSaveChoices() {
        // Saved indices are 3 for monitoring refresh and 2 for fence radius; tracking refresh is
        // left unset.
        prefs().edit().putInt("monitoring_refresh", 3).putInt("fence_radius", 2).apply();
        SettingActivity settings = open(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals(settings.getString(R.string.setting), title(settings));
        ListView list = (ListView) settings.findViewById(R.id.setting_list);
        String[] titles = settings.getResources().getStringArray(R.array.setting_title);
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(list, i).findViewById(R.id.set_title)).getText().toString());
        }
        String[] intervals = settings.getResources().getStringArray(R.array.monitoring_refresh_interval);
        // Each subtitle shows the text for its saved index. Tracking refresh has none saved and
        // shows intervals[1]; fence radius index 2 shows 300米.
        assertEquals(intervals[3], subtitle(list, 0));
        assertEquals(intervals[1], subtitle(list, 1));
        assertEquals(settings.getString(R.string.poi_keyword_strings), subtitle(list, 2));
        assertEquals("300米", subtitle(list, 3));

        // Each single-choice row opens on its saved index; the pick is saved under the row's key.
        int[] rows = {0, 1, 3};
        String[] keys = {"monitoring_refresh", "tracking_refresh", "fence_radius"};
        // Worked case for row 0: the dialog opens with item 3 checked and item 4 is picked; after
        // confirm, monitoring_refresh holds 4 and the subtitle reads intervals[4].
        int[] saved = {3, 1, 2};
        int[] picks = {4, 0, 5};
        String[] shown = {intervals[4], intervals[0], "2000米"};
        for (int i = 0; i < rows.length; i++) {
            clickRow(list, rows[i]);
            AlertDialog dialog = latestDialog();
            ListView choices = dialog.getListView();
            assertEquals(saved[i], choices.getCheckedItemPosition());
            choices.performItemClick(choices.getChildAt(picks[i]), picks[i], picks[i]);
            confirm(dialog);
            // The index is saved, not the text; -1 would mean the key is missing.
            assertEquals(picks[i], prefs().getInt(keys[i], -1));
            assertEquals(shown[i], subtitle(list, rows[i]));
        }
    }

    @Test
    public void poiRowSavesAtMostThreeKeywordsAndItsSwitch() {
        SettingActivity settings = open(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        ListView list = (ListView) settings.findViewById(R.id.setting_list);
        String[] keywords = settings.getResources().getStringArray(R.array.poi_keyword);

        // Row 2 is the POI keyword row, which opens a multi-choice dialog.
        clickRow(list, 2);
        AlertDialog dialog = latestDialog();
        ListView choices = dialog.getListView();
        // The default three are ticked; a fourth is refused and the dialog shown again without it.
        choices.performItemClick(choices.getChildAt(4), 4, 4);
        // The refusal shows a toast and dismisses this dialog, and a new one is shown in its
        // place, so the dialog and its list are fetched again.
        assertEquals(settings.getString(R.string.poi_max_num), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        dialog = latestDialog();
        choices = dialog.getListView();
        assertTrue(dialog.isShowing());
        assertFalse(choices.isItemChecked(4));
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        choices.performItemClick(choices.getChildAt(4), 4, 4);
        confirm(dialog);
        // Unticking 1 and ticking 4 turns the default 0, 1, 2 into 0, 2, 4, which is saved as one
        // comma-joined string in list order and shown as the subtitle.
        String expected = keywords[0] + "," + keywords[2] + "," + keywords[4];
        assertEquals(expected, prefs().getString("poi_keyword", null));
        assertEquals(expected, subtitle(list, 2));

        CheckBox poiSwitch = (CheckBox) row(list, 2).findViewById(R.id.set_switch);
        assertTrue(poiSwitch.isShown());
        // Row 0's view is reused as the convertView for row 2, so the adapter must make the switch
        // visible again on a recycled row.
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.set_switch).getVisibility());
        // The switch starts on, and clicking it saves poi_switch as false.
        assertTrue(poiSwitch.isChecked());
        poiSwitch.performClick();
        assertFalse(prefs().getBoolean("poi_switch", true));
        // Only the POI row shows a switch.
        for (int i : new int[]{0, 1, 3}) {
            assertFalse(row(list, i).findViewById(R.id.set_switch).isShown());
        }
    }

    @Test
    public void aboutAccountAndInfoScreensShowTheirContent() {
        prefs().edit().putString("user_name", "admin").apply();
        Context app = RuntimeEnvironment.getApplication();
        AboutActivity about = open(AboutActivity.class, new Intent(app, AboutActivity.class));
        assertEquals(about.getString(R.string.about), title(about));
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        AccountInfoActivity account = open(AccountInfoActivity.class, new Intent(app, AccountInfoActivity.class));
        assertEquals(account.getString(R.string.account_info), title(account));
        // The saved name is shown both as the name and as the account.
        assertEquals(account.getString(R.string.name) + "admin",
                ((TextView) account.findViewById(R.id.account_name)).getText().toString());
        assertEquals(account.getString(R.string.account) + "admin",
                ((TextView) account.findViewById(R.id.account_num)).getText().toString());
        account.findViewById(R.id.account_modify_pwd).performClick();
        // The modify-password button opens ModifyPwdActivity, which is built from its intent.
        Activity modify = follow(account, ModifyPwdActivity.class);
        assertEquals(account.getString(R.string.modify_password), title(modify));
        assertTrue(modify.findViewById(R.id.modify_pwd_old_pwd).isShown());

        // Each entry holds the screen class, its title string id, and the id of a string that must
        // be visible on that screen.
        Object[][] screens = {
                {HelpActivity.class, R.string.help_and_feedback, R.string.help_content},
                {InstructionsActivity.class, R.string.instructions, R.string.instructions_content},
                {MessageCenterActivity.class, R.string.message_center, R.string.messages_empty},
                {ServerInfoActivity.class, R.string.service_info, R.string.service_content}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen[0], new Intent(app, (Class<?>) screen[0]));
            assertEquals(activity.getString((Integer) screen[1]), title(activity));
            assertTrue(withText(activity, activity.getString((Integer) screen[2])).isShown());
        }
    }
}
