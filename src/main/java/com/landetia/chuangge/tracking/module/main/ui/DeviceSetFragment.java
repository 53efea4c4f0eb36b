/*
 * Shows the settings list for one device and opens dialogs that send settings through a
 * DeviceSetPresenter: the electric fence radius, the check-in time and frequency, and a timed
 * tracking window with a sampling interval. initViews reads the user, device and fence radius from
 * loginPrefs and builds the radius labels. initData then builds the list rows and asks the
 * presenter to load settings. The presenter callbacks store the loaded models and update row
 * subtitles, and row clicks open dialogs that read those stored models. startTime, startDateView
 * and endDateView are shared between the trace dialogs and showDateRangeDialog, which checks
 * picked times against startTime; after a successful set or cancel, the callbacks reload the
 * affected status.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.adapter.SetItemAdapter;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseFragment;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.SetItem;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.util.DateUtil;
import com.landetia.chuangge.tracking.util.LogUtil;
import com.landetia.chuangge.tracking.module.main.presenter.DeviceSetPresenter;
import com.landetia.chuangge.tracking.module.main.view.DeviceSetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's switch listener and as the presenter's view. Every presenter call casts to
 * DeviceSetPresenter, which holds because createPresenter returns newPresenter().
 */
@ActivityFragmentInject(
        contentViewId = R.layout.fragment_setting,
        toolbarTitle = R.string.setting)
public class DeviceSetFragment extends BaseFragment implements SetItemAdapter.SwitchListener,DeviceSetView {


    /**
     * Log tag used by the spinner and confirm debug output.
     */
    private static final String TAG = DeviceSetFragment.class.getSimpleName();

    /**
     * Created in initData; the presenter callbacks call notifyDataSetChanged on it, so they need
     * initData to have run first.
     */
    private SetItemAdapter setAdapter;
    /**
     * Rows shown in the list: the device_set titles, then the timing tracking row, then a check-in
     * row that is appended on the first check-in load. Rows are found by title, not by position.
     */
    private List<SetItem> setItems = new ArrayList<>();
    @Bind(R.id.device_set_list)
    ListView mSetListView;
    /**
     * Parallel to R.array.fence_radius: the label at index i is the radius value at i followed by
     * 米, e.g. a value of 200 gives "200米".
     */
    private String[] fenceRadiusLabels;
    /**
     * Held as fields because showDateRangeDialog and showTimePickerDialog write into the views of
     * whichever dialog was opened last.
     */
    private TextView startDateView, endDateView,checkInStartView;

    /**
     * Index into R.array.fence_radius; it preselects the choice in the fence dialog and is updated
     * on each tap in that dialog.
     */
    private int fenceRadiusIndex;
    /**
     * Index into R.array.check_in_interval, set by the check-in spinner and read when the check-in
     * dialog is confirmed.
     */
    private int checkInFrequencyIndex = 0;
    /**
     * Spinner position the check-in dialog starts at before the loaded frequency is matched
     * against the interval array.
     */
    private int defaultCheckInIndex = 3;
    /**
     * Shared by the trace set and reset dialogs. It keeps the last spinner choice between dialogs
     * and indexes whichever interval array the open dialog uses.
     */
    private int traceIntervalIndex = 3;
    /**
     * Epoch seconds at the start of the allowed window; date picks are checked against it, and it
     * moves when a new start is accepted.
     */
    private long startTime;
    private CarCheckin checkInInfo;
    private  TraceStatus traceStatus;
    private UserInfo userInfo;
    /**
     * Compared with the first five digits of the user's serial number to decide whether the reset
     * button is offered.
     */
    private int minSerialForReset = 71802;
    /**
     * Compared with the first three digits of the serial number to choose the 718 interval arrays.
     */
    private int minSerialFor718 = 718;

    /**
     * The presenter comes from newPresenter, which in this class returns a DeviceSetPresenter;
     * every cast below relies on that.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Sets the check-in row subtitle to "date/hours", or appends the row if no row has that title.
     * Frequency is in seconds and is divided as an integer, so 7200 shows as 2小时 and 5400 as 1小时.
     * An empty date shows the 请设置签到时间 prompt instead.
     */
    @Override
    public void onCheckinLoaded(CarCheckin model) {

        checkInInfo = model;
        boolean hasExisted = false;
        for (int i = 0; i < setItems.size(); i++) {
            if (setItems.get(i).getTitle().equals(getString(R.string.checkinfrequence))){
                setItems.get(i).setSubtitle((checkInInfo.getCheckInDate().isEmpty()?"请设置签到时间":checkInInfo.getCheckInDate()) + "/" + checkInInfo.getFrequency()/3600 + "小时");
                hasExisted = true;
            }
        }
        // Only the first load appends the row; later reloads, such as after onCheckinSet, update
        // the same row.
        if (!hasExisted){
            SetItem checkInItem = new SetItem();
            checkInItem.setTitle(getResources().getString(R.string.checkinfrequence));
            String checkInDate = checkInInfo.getCheckInDate();
            checkInItem
                    .setSubtitle((checkInInfo.getCheckInDate().isEmpty()?"请设置签到时间":checkInDate) + "/" + checkInInfo.getFrequency()/3600 + "小时");
            setItems.add(checkInItem);
        }
        setAdapter.notifyDataSetChanged();

    }

    /**
     * An interval of 0 means no trace is set, and the timing tracking row shows 未设定; any other
     * value shows 已设定. The stored status also decides whether showTraceSetDialog sets or cancels.
     */
    @Override
    public void onTraceStatusLoaded(TraceStatus model) {
        traceStatus = model;
        int interval = traceStatus.getInterval();
        for (int i = 0; i < setItems.size(); i++) {
            if (setItems.get(i).getTitle().equals(getString(R.string.timing_tracking))){
                if (interval == 0)
                    setItems.get(i).setSubtitle("未设定");
                else
                    setItems.get(i).setSubtitle("已设定");
            }
        }
        setAdapter.notifyDataSetChanged();
    }

    /**
     * Stored for the serial-number checks in showTraceSetDialog; trace row clicks are ignored
     * until it arrives.
     */
    @Override
    public void onUserInfoLoaded(UserInfo model) {
        userInfo = model;
    }
    /**
     * Acts only when the default fence radius switch is turned on: it resends the radius value at
     * the saved index. Turning the switch off, or changing any other switch, does nothing.
     */
    @Override
    public void onSwitchChanged(String title, boolean isChecked) {

        if(title.equals(getString(R.string.default_fence_radius))){
            if (isChecked){
                int[] parameter = getResources().getIntArray(R.array.fence_radius);
                int index = loginPrefs.getInt("fence_radius",0);
                ((DeviceSetPresenter) presenter).setFenceRadius(parameter[index],deviceId);
            }
        }

    }

    @Override
    protected void initViews() {
        // The stored device_id is the device argument of every presenter call here. It is 0
        // when nothing is stored.
        userId = loginPrefs.getInt("user_id",0);
        deviceId = loginPrefs.getInt("device_id",0);
        // The saved radius index, 0 when absent; it preselects the choice in the fence dialog.
        fenceRadiusIndex = loginPrefs.getInt("fence_radius",0);
        int[] radii = getResources().getIntArray(R.array.fence_radius);
        fenceRadiusLabels = new String[radii.length];
        for (int i = 0; i < radii.length; i++) {
            fenceRadiusLabels[i] = radii[i] + "米";
        }
    }

    @Override
    public void showMessage(String errString) {
        showToast(errString);
    }

    /**
     * Adds the timing tracking row after the configured rows; onCheckinLoaded adds the check-in
     * row later. Loading starts only after the adapter is set, because the callbacks update it.
     */
    @Override
    protected void initData() {
        String[] deviceSet = getResources().getStringArray(R.array.device_set);
        for (String name : deviceSet) {
            SetItem item = new SetItem();
            item.setTitle(name);
            setItems.add(item);
        }
        SetItem item = new SetItem();
        item.setTitle(getString(R.string.timing_tracking));
        setItems.add(item);
        setAdapter = new SetItemAdapter(getActivity(), setItems,DeviceSetFragment.this);
        mSetListView.setAdapter(setAdapter);
        ((DeviceSetPresenter) presenter).loadDeviceSettings(deviceId,getCachedUserBeans());
    }

    protected DeviceSetPresenter newPresenter() {
        return new DeviceSetPresenter();
    }

    @Override
    public void onSetSuccess() {
        showToast(getString(R.string.set_success));
    }

    /**
     * Reloads the check-in so onCheckinLoaded refreshes checkInInfo and the row subtitle.
     */
    @Override
    public void onCheckinSet() {
        ((DeviceSetPresenter) presenter).loadCheckin(deviceId);
        showToast(getString(R.string.set_success));
    }

    /**
     * Reloads the trace status so the row subtitle and the next dialog's set or cancel mode
     * reflect the new trace.
     */
    @Override
    public void onTraceSet() {
        ((DeviceSetPresenter) presenter).loadTraceStatus(deviceId);
        showToast(getString(R.string.set_success));
    }

    /**
     * Reloads the trace status so the row shows 未设定 again once the presenter reports an interval
     * of 0.
     */
    @Override
    public void onTraceCanceled() {
        ((DeviceSetPresenter) presenter).loadTraceStatus(deviceId);
        showToast("已取消追踪");
    }

    /**
     * Refreshes the trace and check-in state each time the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean isFragmentHidden) {
        super.onHiddenChanged(isFragmentHidden);
        if(!isFragmentHidden){

            ((DeviceSetPresenter) presenter).loadTraceStatus(deviceId);
            ((DeviceSetPresenter) presenter).loadCheckin(deviceId);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks the action by the row's title, not its position, because the check-in row's position
     * depends on load order. Rows with any other title do nothing.
     */
    @OnItemClick(R.id.device_set_list)
    void onSetItemClick(int position) {

        if (setAdapter.getSetItem(position).getTitle().equals(getString(R.string.electric_fence))) {
            showFenceRadiusDialog(fenceRadiusLabels,getString(R.string.default_fence_radius));
            return;
        }

        if (setAdapter.getSetItem(position).getTitle().equals(getString(R.string.timing_tracking))){
            // The dialog reads traceStatus and userInfo fields, so clicks do nothing until both
            // have loaded.
            if (traceStatus == null || userInfo == null)
                return;
            showTraceSetDialog();
            return;
        }
        // A reload is requested, but the dialog opens at once with the current checkInInfo; the
        // reload result only updates the row and the field for the next opening.
        if (setAdapter.getSetItem(position).getTitle().equals(getString(R.string.checkinfrequence))){
            ((DeviceSetPresenter) presenter).loadCheckin(deviceId);
            showCheckInDialog(getString(R.string.set_checkin_ferquence));
        }



    }


    /**
     * Tapping a choice only updates fenceRadiusIndex. Confirm saves it under fence_radius and
     * sends the matching radius value. Cancel leaves the tapped index in the field, so the next
     * dialog opens on that choice.
     */
    private void showFenceRadiusDialog(String[] radiusStr,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setSingleChoiceItems(radiusStr, fenceRadiusIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fenceRadiusIndex = which;
            }
        });
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor editor = loginPrefs.edit();
                editor.putInt("fence_radius",fenceRadiusIndex);
                editor.apply();
                int  [] parameter = getResources().getIntArray(R.array.fence_radius);
                ((DeviceSetPresenter) presenter).setFenceRadius(parameter[fenceRadiusIndex],deviceId);

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the check-in dialog from checkInInfo. The time field opens showTimePickerDialog, and
     * the spinner shows check_in_str labels with check_in_interval seconds at the same index.
     * Confirm sends the shown time together with the selected interval.
     */
    private void showCheckInDialog(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_check_in, null);
        builder.setView(view);
        builder.setTitle(title);
        checkInStartView = (TextView)view.findViewById(R.id.date_start);
        checkInStartView.setText(checkInInfo.getCheckInDate());
        checkInStartView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                showTimePickerDialog(getString(R.string.select_start_date));

            }

        });

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

        ArrayAdapter<String> adapter=new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);

        String [] checkInItemStr = getResources().getStringArray(R.array.check_in_str);
        final int [] checkInProperty = getResources().getIntArray(R.array.check_in_interval);
        for (String aCheckInItemStr : checkInItemStr) {
            adapter.add(aCheckInItemStr);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
                LogUtil.debug(TAG, "OnItemSelectedListener ....position = " + position);
                checkInFrequencyIndex = position;

            }
            public void onNothingSelected(AdapterView<?> parent){  }
        });

        spinner.setAdapter(adapter);
        // Starts at the default position; the loop below then selects the entry whose seconds
        // equal the loaded frequency. It sets the index directly, so confirm uses that entry even
        // before the listener has run.
        spinner.setSelection(defaultCheckInIndex, true);

        for (int i = 0; i < checkInProperty.length; i++) {

            if (checkInProperty[i] == checkInInfo.getFrequency()){
                spinner.setSelection(i, true);
                checkInFrequencyIndex = i;

            }

        }

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Reads the text field rather than checkInInfo, so a time picked in
                // showTimePickerDialog is the one sent.
                String checkInDate = checkInStartView.getText().toString().trim();

                LogUtil.debug(TAG, "setPositiveButton......"+checkInFrequencyIndex +"....."+checkInProperty[checkInFrequencyIndex]);

               ((DeviceSetPresenter) DeviceSetFragment.this.presenter).setCheckin(deviceId,checkInDate,checkInProperty[checkInFrequencyIndex]);


            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){

            }
        });
        builder.show();


     }

    /**
     * Shows only the time picker. On confirm it writes the picked time as zero-padded 24-hour
     * HH:mm into checkInStartView, e.g. 9:05 becomes 09:05. Nothing is sent until the check-in
     * dialog itself is confirmed.
     */
    private  void showTimePickerDialog(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        View view = View.inflate(getActivity(), R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker)view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        datePicker.setVisibility(View.GONE);

        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which){

                String checkInTime = String.format("%02d",timePicker.getCurrentHour()) + ":" + String.format("%02d",timePicker.getCurrentMinute());

                checkInStartView.setText(checkInTime);

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){

            }
        });
        builder.show();


    }
    /**
     * Single-button alert used when a date pick falls outside the allowed range.
     */
    private void showAlertDialog(String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(content);
        builder.setTitle(getString(R.string.prompts));

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Has two modes, chosen by the loaded interval. With 0, the user picks start, end and
     * interval, and confirm sends setTrace; otherwise the fields are disabled and confirm sends
     * cancelTrace. It reads traceStatus and userInfo, so the caller checks that both are loaded.
     */
    private void showTraceSetDialog(){
        final int [] timeIntervals;
        final String [] timeStrs;
        String startDate,endDate;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_trace_set, null);
        builder.setView(view);
        startDateView = (TextView)view.findViewById(R.id.date_start);
        endDateView = (TextView)view.findViewById(R.id.date_end);

        // With no saved begin date, the proposed start is derived from the last GPS time stored in
        // loginPrefs, or from now if none is stored.
        if (TextUtils.isEmpty(traceStatus.getBeginDate())){

            String gpsTime = loginPrefs.getString("last_gps_at", null);
            long currentTime = System.currentTimeMillis()/1000L;

            long lastGpsTime = currentTime;
            if (gpsTime != null) {
                lastGpsTime = DateUtil.parseTime(gpsTime, "yyyy-MM-dd HH:mm");
            }

            // 从最后定位时间起，顺延到当前时间之后的下一个整天
            startTime = lastGpsTime + 86400L * ((System.currentTimeMillis()/1000L - lastGpsTime)/86400L + 1L);
            // Two minutes are added after the day step. For example, a last fix at 10:00 that is
            // 2.5 days old gives 2 + 1 = 3 whole days, so the start is 10:02 about half a day from
            // now and the end is 10:17. With no stored fix, the start is 24 hours and 2 minutes
            // from now.
            startTime += 2 * 60;
            startDate = DateUtil.formatTime(startTime, "yyyy-MM-dd HH:mm");

            endDate = DateUtil.formatTime(startTime + 15 * 60, "yyyy-MM-dd HH:mm");

            startDateView.setText(startDate);
            endDateView.setText(endDate);

        }else {

            // An existing trace keeps its saved window, and startTime becomes its begin time, so
            // later range checks are relative to it.
            startTime = DateUtil.parseTime(traceStatus.getBeginDate(),"yyyy-MM-dd HH:mm");
            startDateView.setText(traceStatus.getBeginDate());
            endDateView.setText(traceStatus.getEndDate());

        }

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter=new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);

        // Serials whose first three digits are 718 or higher use the _718 label and value arrays.
        // The same spinner index is read from both arrays of the chosen pair.
        if (Integer.valueOf(userInfo.getSerialNumber().substring(0,3)) >=  minSerialFor718){
            timeStrs = getResources().getStringArray(R.array.trace_interval_str_718);
            timeIntervals = getResources().getIntArray(R.array.trace_interval_718);
        }else {
            timeStrs = getResources().getStringArray(R.array.trace_interval_str);
            timeIntervals = getResources().getIntArray(R.array.trace_interval);
        }


        for (String aTime : timeStrs) {
            adapter.add(aTime);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {

                LogUtil.debug(TAG, "OnItemSelectedListener ....position = " + position);
                traceIntervalIndex = position;

            }
            public void onNothingSelected(AdapterView<?> parent){  }
        });
        spinner.setAdapter(adapter);
        // Restores the previous choice first, then switches to the entry equal to the loaded
        // interval if there is one, setting the index directly.
        spinner.setSelection(traceIntervalIndex, true);

        for (int i = 0; i < timeIntervals.length; i++) {
            if (timeIntervals[i] == traceStatus.getInterval()){
                spinner.setSelection(i, true);
                traceIntervalIndex = i;
            }
        }

        // The range hints match the checks in showDateRangeDialog: a start within 7 days after
        // startTime, and an end between 15 minutes and 1 day after startTime.
        if (traceStatus.getInterval() == 0){
            builder.setTitle(R.string.set_trace_time);
            startDateView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String content = "有效设置范围：\n" + DateUtil.formatTime(startTime,"yyyy-MM-dd HH:mm")+ "至" + DateUtil.formatTime(startTime + 7 * 86400L, "yyyy-MM-dd HH:mm");
                    showDateRangeDialog(getString(R.string.select_start_date),content);

                }
            });
            endDateView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    String content = "有效设置范围：\n" + DateUtil.formatTime(startTime + 15 * 60,"yyyy-MM-dd HH:mm")+ "至" + DateUtil.formatTime(startTime + 86400L,"yyyy-MM-dd HH:mm");
                    showDateRangeDialog(getString(R.string.select_end_date),content);
                }
            });

        }else{
            builder.setTitle(R.string.cancel_trace_time_or_not);
            startDateView.setEnabled(false);
            endDateView.setEnabled(false);
            spinner.setEnabled(false);
        }

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // The mode is read again from traceStatus when confirm is pressed, so a reload in
                // between changes what is sent.
                if (traceStatus.getInterval() == 0) {

                    String endDate = endDateView.getText().toString().trim();
                    String startDate = startDateView.getText().toString().trim();
                    if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                        showToast(getString(R.string.set_failed));
                    } else {

                        ((DeviceSetPresenter) DeviceSetFragment.this.presenter).setTrace(startDate, endDate,
                                timeIntervals[traceIntervalIndex],deviceId);


                    }
                }else {

                    ((DeviceSetPresenter) DeviceSetFragment.this.presenter).cancelTrace(deviceId);

                }

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            }
        });

        // Reset is offered only while a saved trace is running with more than 5 minutes left and
        // the first five serial digits reach minSerialForReset. For example, a trace from 10:00 to
        // 11:00 allows reset after 10:00 and before 10:55.
        long currentTimes = System.currentTimeMillis()/1000L;

        if ((!TextUtils.isEmpty(traceStatus.getBeginDate())) && ((currentTimes > DateUtil.parseTime(traceStatus.getBeginDate(),"yyyy-MM-dd HH:mm"))
                && ((currentTimes + 300) < DateUtil.parseTime(traceStatus.getEndDate(),"yyyy-MM-dd HH:mm")))
                && Integer.valueOf(userInfo.getSerialNumber().substring(0,5)) >=  minSerialForReset
                ){
            builder.setNeutralButton(getString(R.string.resetting), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which){
                    showResetTraceDialog();
                }
            });
        }

        builder.show();
    }

    /**
     * Reuses the trace layout to restart tracking from now. The window starts at the current time
     * and ends 15 minutes later, the 718 interval set is always used, and confirm sends setTrace.
     * It replaces startDateView, endDateView and startTime, so the date pickers now check against
     * this dialog.
     */
    private void showResetTraceDialog(){

        String startDate,endDate;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_trace_set, null);
        builder.setView(view);
        startDateView = (TextView)view.findViewById(R.id.date_start);
        endDateView = (TextView)view.findViewById(R.id.date_end);
        startTime = System.currentTimeMillis()/1000L;

        startDate = DateUtil.formatTime(startTime, "yyyy-MM-dd HH:mm");
        endDate = DateUtil.formatTime(startTime + 15 * 60, "yyyy-MM-dd HH:mm");

        startDateView.setText(startDate);
        endDateView.setText(endDate);

        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

        ArrayAdapter<String> adapter=new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item);
        final int [] timeIntervals;
        final String [] timeStrs;

        timeStrs = getResources().getStringArray(R.array.trace_interval_str_718);
        timeIntervals = getResources().getIntArray(R.array.trace_interval_718);

        for (String aTime : timeStrs) {
            adapter.add(aTime);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {

                LogUtil.debug(TAG, "OnItemSelectedListener ....position = " + position);
                traceIntervalIndex = position;

            }
            public void onNothingSelected(AdapterView<?> parent){  }
        });
        spinner.setAdapter(adapter);
        spinner.setSelection(traceIntervalIndex, true);

        // Preselects the entry equal to the running trace's interval, so a reset keeps the same
        // sampling rate unless the user changes it.
        for (int i = 0; i < timeIntervals.length; i++) {
            if (timeIntervals[i] == traceStatus.getInterval()){
                spinner.setSelection(i, true);
                traceIntervalIndex = i;
            }
        }

        builder.setTitle(R.string.reset_trace_time);
        startDateView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String content = "有效设置范围：\n" + DateUtil.formatTime(startTime,"yyyy-MM-dd HH:mm")+ "至" + DateUtil.formatTime(startTime + 7 * 86400L, "yyyy-MM-dd HH:mm");
                showDateRangeDialog(getString(R.string.select_start_date),content);

            }
        });
        endDateView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String content = "有效设置范围：\n" + DateUtil.formatTime(startTime + 15 * 60,"yyyy-MM-dd HH:mm")+ "至" + DateUtil.formatTime(startTime + 86400L,"yyyy-MM-dd HH:mm");
                showDateRangeDialog(getString(R.string.select_end_date),content);
            }
        });

        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String endDate = endDateView.getText().toString().trim();
                String startDate = startDateView.getText().toString().trim();
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
                    showToast(getString(R.string.set_failed));
                }else {

                    ((DeviceSetPresenter) DeviceSetFragment.this.presenter).setTrace(startDate,endDate,
                            timeIntervals[traceIntervalIndex],deviceId);


                }


            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            }
        });
        builder.show();

    }

    /**
     * Decides which field to edit by comparing the title with the select-start string. A start
     * pick must lie within 7 days after startTime; it then becomes startTime, and the end is reset
     * to 15 minutes later. An end pick must lie 15 minutes to 1 day after startTime. Any other
     * pick shows an alert and changes nothing.
     */
    private void showDateRangeDialog(final String title,String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        View view = View.inflate(getActivity(), R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        TextView msg = (TextView) view.findViewById(R.id.dialog_msg);
        timePicker.setIs24HourView(true);
        msg.setText(content);

        builder.setView(view);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // DatePicker counts months from 0, so one is added; e.g. month index 0 is written
                // as 01.
                int month = datePicker.getMonth() + 1;
                String beginTime = datePicker.getYear() + "-"
                        + String.format("%02d",month) + "-"
                        + String.format("%02d",datePicker.getDayOfMonth())  +" "
                        + String.format("%02d",timePicker.getCurrentHour()) +":"
                        + String.format("%02d",timePicker.getCurrentMinute());

                long dateSet = DateUtil.parseTime(beginTime,"yyyy-MM-dd HH:mm");
                if (title.equals(getString(R.string.select_start_date))){
                    if ((dateSet >= startTime) && (dateSet <= (startTime + 7 * 86400L))){
                        // Moving startTime here narrows later end picks to the new start; e.g. a
                        // start of 12:00 allows ends from 12:15 to 12:00 the next day.
                        startTime = dateSet;
                        startDateView.setText(beginTime);
                        beginTime = DateUtil.formatTime(startTime + 15 * 60, "yyyy-MM-dd HH:mm");
                        endDateView.setText(beginTime);     //结束时间默认为开始时间后15分钟
                    }else {
                        showAlertDialog("设置无效，请按照提示范围设置！");
                    }

                }else {
                    // The end is checked against the current startTime only; it is written to the
                    // field and sent later when the trace dialog is confirmed.
                    if ((dateSet <= (startTime + 86400L)) && (dateSet >= (startTime + 15 * 60))){

                        endDateView.setText(beginTime);

                    }else {
                        showAlertDialog("设置无效，请按照提示范围设置！");
                    }
                }
        }});
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            }
        });
        builder.show();

    }

}
