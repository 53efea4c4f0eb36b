/*
 * Settings screen with options whose values are kept in loginPrefs: two refresh intervals and a
 * fence radius chosen in single-choice dialogs, and up to three POI keywords chosen in a
 * multi-choice dialog. initViews loads the label arrays, rebuilds the keyword checks and each
 * row's subtitle from saved preferences, then attaches the adapter. onSetItemClick picks a dialog
 * by row position, and confirming a dialog writes the preference, updates the matching row's
 * subtitle and notifies the adapter. selectedIndex and the POI check state are shared fields that
 * the open dialogs change.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.adapter.SettingAdapter;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.bean.SetItem;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.activity_setting,
        toolbarTitle = R.string.setting)
public class SettingActivity extends MenuActivity {

    @Bind(R.id.setting_list) ListView mSettingList;

    /**
     * Rows shown in the list; updateSubtitle finds them by title and onSetItemClick by position.
     */
    private List<SetItem> items = new ArrayList<>();
    private SettingAdapter adapter;

    /**
     * Option labels for both refresh intervals; the refresh preferences store indexes into this
     * array.
     */
    private String[] monitoringValues;
    /**
     * Radius labels built in initViews by appending 米 to each integer resource value, so 100
     * becomes 100米.
     */
    private String[] fenceRadiusValues;
    /**
     * One flag per entry of poiKeywords at the same index, changed in place by the POI dialog.
     */
    private boolean[] poiChecked;
    private String[] poiKeywords;

    /**
     * Index of the option picked in the open single-choice dialog; initViews also reuses it while
     * building subtitles.
     */
    private int selectedIndex;
    /**
     * Number of true entries in poiChecked; the POI dialog keeps it in step and caps it at 3.
     */
    private int poiCheckedCount;

    /**
     * poiChecked and poiCheckedCount as the POI dialog found them; cancel or back puts them back.
     */
    private boolean[] savedPoiChecked;
    private int savedPoiCheckedCount;

    /**
     * 打开一个设置的单选对话框
     */
    private void showChoiceDialog(final String[] items, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Must run before setSingleChoiceItems, which takes selectedIndex as the row checked at
        // open.
        loadSelectedIndex(title);

        builder.setSingleChoiceItems(items, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog,
                            int which) {
                        // Only records the tap; nothing is saved until the positive button is
                        // pressed.
                        selectedIndex = which;
                    }
                });
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor edit = loginPrefs.edit();
                        // Any title other than the two refresh intervals falls through to the
                        // fence_radius key.
                        String key = "fence_radius";
                        String mTitle =
                                getString(R.string.monitoring_refresh_interval);
                        String tTitle =
                                getString(R.string.tracking_refresh_interval);
                        if (title.equals(mTitle)) {
                            key = "monitoring_refresh";
                        } else if (title.equals(tTitle)) {
                            key = "tracking_refresh";
                        }
                        // Stores the index, not the label, so initViews can map it back through
                        // the same label array.
                        edit.putInt(key, selectedIndex);
                        edit.apply();

                        // Takes the label from the array the dialog showed, so the subtitle
                        // matches the choice.
                        updateSubtitle(title, items[selectedIndex]);
                        adapter.notifyDataSetChanged();
                    }
                });
        // Cancel leaves the preference and subtitle unchanged; selectedIndex is reloaded the next
        // time a dialog opens.
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * 加载已保存的设置：根据标题得到相应的选项值
     */
    private void loadSelectedIndex(String title) {
        // Stays -1 for any other title; when nothing is saved, the refresh keys default to index 1
        // and the fence radius to index 0.
        int idx = -1;
        if (title.equals(getString(R.string.monitoring_refresh_interval))) {
            idx = loginPrefs.getInt("monitoring_refresh", 1);
        } else if (title.equals(getString(R.string.tracking_refresh_interval))) {
            idx = loginPrefs.getInt("tracking_refresh", 1);
        } else if (title.equals(getString(R.string.default_fence_radius))) {
            idx = loginPrefs.getInt("fence_radius", 0);
        }
        selectedIndex = idx;
    }

    /**
     * 根据标题更新项目的子标题内容
     */
    private void updateSubtitle(String title, String content) {
        // Changes every row with an equal title; the caller must still notify the adapter for the
        // list to redraw.
        for (SetItem i : items) {
            if (i.getTitle().equals(title)) {
                i.setSubtitle(content);
            }
        }
    }

    private void showPoiDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.poi_point));
        // poiChecked supplies both the initial check state and the array that the listener below
        // edits.
        dialog.setMultiChoiceItems(poiKeywords, poiChecked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override public void onClick(DialogInterface dialog,
                            int which, boolean isChecked) {
                        LogUtil.log("SettingActivity",
                                "setMultiChoiceItems..which = " +
                                        which + "..isChecked= " + isChecked);
                        // The count moves first, and the step is undone below if it passes the
                        // cap.
                        if (isChecked) {
                            poiCheckedCount++;
                        } else {
                            poiCheckedCount--;
                        }

                        // Example: with three keywords checked, a fourth tap makes the count 4, so
                        // it drops back to 3, the entry is cleared, and the dialog is dismissed
                        // and reopened so the list redraws without that check.
                        if (poiCheckedCount > 3) {
                            poiCheckedCount--;
                            poiChecked[which] = false;
                            // dismiss does not fire the cancel listener, so the reopened dialog
                            // still restores from the same snapshot if it is cancelled.
                            dialog.dismiss();
                            showPoiDialog();
                            Toast.makeText(SettingActivity.this,
                                    getString(R.string.poi_max_num),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            poiChecked[which] = isChecked;
                        }
                    }
                });
        dialog.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joins the checked keywords in array order; with keywords A, B and C and
                        // the first and third checked, this builds A,C, and the trailing comma is
                        // then cut.
                        StringBuilder keywords = new StringBuilder();
                        for (int i = 0; i < poiChecked.length; i++) {
                            if (poiChecked[i]) {
                                keywords.append(poiKeywords[i]);
                                keywords.append(",");
                            }
                        }
                        // 去掉末尾的逗号
                        if (keywords.length() > 0) {
                            keywords.deleteCharAt(
                                    keywords.toString().length() - 1);
                        }

                        // When no keyword is checked, an empty string is stored.
                        SharedPreferences.Editor edit = loginPrefs.edit();
                        edit.putString("poi_keyword", keywords.toString());
                        edit.apply();

                        // Finds the row by the same poi_point title that the dialog shows.
                        updateSubtitle(getString(R.string.poi_point),
                                keywords.toString());

                        adapter.notifyDataSetChanged();
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike dismiss, cancel fires the cancel listener below, so the Cancel
                        // button also restores the snapshot.
                        dialog.cancel();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                // Puts back the copy taken in onSetItemClick, dropping any checks made while the
                // dialog was open; closing with back cancels the same way.
                poiChecked = savedPoiChecked;
                poiCheckedCount = savedPoiCheckedCount;
            }
        });
        dialog.show();
    }

    @Override protected void initViews() {
        // 加载围栏数据
        int[] intVal = getResources().getIntArray(R.array.fence_radius);
        // Labels keep the resource order, so a stored fence_radius index picks the same radius
        // here as in the dialog.
        fenceRadiusValues = new String[intVal.length];
        for (int i = 0; i < intVal.length; i++) {
            fenceRadiusValues[i] = intVal[i] + "米";
        }
        // 加载监控数据
        monitoringValues =
                getResources().getStringArray(R.array.monitoring_refresh_interval);
        // 加载关键字数据
        poiKeywords = getResources().getStringArray(R.array.poi_keyword);

        // Rebuilds the check flags from the saved comma-separated string, falling back to the
        // poi_keyword_strings resource when nothing is saved.
        poiChecked = new boolean[poiKeywords.length];
        String keywords =
                loginPrefs.getString("poi_keyword", getString(R.string.poi_keyword_strings));
        String[] split = keywords.split(",");
        if (split.length > 0) {
            for (int i = 0; i < poiKeywords.length; i++) {
                // Each match adds one to the count, so a keyword listed twice in the saved string
                // counts twice, and saved words not found in poiKeywords are ignored.
                for (String keyword : split) {
                    if (keyword.equals(poiKeywords[i])) {
                        poiChecked[i] = true;
                        poiCheckedCount++;
                    }
                }
            }
        }
        // 设置列表选项
        String[] titles = getResources().getStringArray(R.array.setting_title);

        // onSetItemClick treats positions 0 and 1 as the refresh rows, 2 as the POI row and 3 as
        // the fence row, so the order of this array must match.
        for (String title : titles) {
            SetItem item = new SetItem();
            item.setTitle(title);
            // Sets selectedIndex for this title; a saved index past the end of the label array
            // throws when it is used below.
            loadSelectedIndex(item.getTitle());
            if (item.getTitle()
                    .equals(getString(R.string.monitoring_refresh_interval))) {
                item.setSubtitle(monitoringValues[selectedIndex]);
            } else if (item.getTitle()
                    .equals(getString(R.string.tracking_refresh_interval))) {
                // The tracking interval also uses the monitoring labels, the same array that row 1
                // offers in its dialog.
                item.setSubtitle(monitoringValues[selectedIndex]);
            } else if (item.getTitle()
                    .equals(getString(R.string.default_fence_radius))) {
                item.setSubtitle(fenceRadiusValues[selectedIndex]);
            } else if (item.getTitle().equals(getString(R.string.poi_point))) {
                // Shows the saved string as stored, which has the same comma-joined form the POI
                // dialog writes on confirm.
                item.setSubtitle(keywords);
            }
            items.add(item);
        }

        // The adapter holds the items list itself, so later subtitle edits appear after
        // notifyDataSetChanged.
        adapter = new SettingAdapter(this, items);
        mSettingList.setAdapter(adapter);
    }

    @Override protected void initData() {

    }

    /**
     * Reached through the binder's item listener with only the row position; positions above 3 do
     * nothing.
     */
    @OnItemClick(R.id.setting_list) public void onSetItemClick(int position) {
        String[] range = null;
        switch (position) {
            case 0:
            case 1:
                range = monitoringValues;
                break;
            case 2:
                // Must be a copy, because the dialog edits poiChecked in place and cancel needs
                // the state from before the dialog opened.
                savedPoiChecked = poiChecked.clone();
                savedPoiCheckedCount = poiCheckedCount;
                showPoiDialog();
                return;
            case 3:
                range = fenceRadiusValues;
                break;
            default:
                return;
        }
        // The row's title tells showChoiceDialog which preference key to load and write.
        showChoiceDialog(range, items.get(position).getTitle());
    }

}
