/*
 * Replays a device's recorded GPS track on a Baidu map. The date dialog sends a time range to the
 * presenter's queryTrack, and onGpsList takes in the resulting points. It fills two parallel
 * lists, draws the polyline, places the car marker on the first point and rewinds playback. The
 * play checkbox calls setPlaying, which posts playRunnable on the handler; each step reposts
 * itself after speedIntervals[speedIndex] ms and moves the marker and text along. The playing flag
 * outlives pause and hide, so onResume and onHiddenChanged can repost the runnable. The speed
 * choice persists in loginPrefs under "replay_speed".
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.TrackingMapFragment;
import com.landetia.chuangge.tracking.base.TrackingPresenter2;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.utils.util;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject(
        contentViewId = R.layout.fragment_replay,
        toolbarTitle = R.string.replay
)
public class ReplayFragment extends TrackingMapFragment implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

    @Bind(R.id.replay_time)
    TextView mReplayTime;
    @Bind(R.id.replay_date)
    TextView mReplayDate;
    @Bind(R.id.replay_car_speed)
    TextView mReplayCarSpeed;
    @Bind(R.id.replay_car_direction)
    TextView mReplayCarDirection;
    @Bind(R.id.toolbar_right_image2)
    ImageButton mPlaySpeedBtn;
    @Bind(R.id.toolbar_right_image1)
    ImageButton mPlayDateBtn;
    @Bind(R.id.replay_satellite_switch)
    CheckBox mMapModeCkb;
    @Bind(R.id.replay_play_btn)
    CheckBox mPlayPause;
    @Bind(R.id.replay_progress)
    SeekBar mPlayProgressSb;
    /**
     * Delay in milliseconds between steps, picked by speedIndex: index 0 is slowest at 800, 4 is
     * fastest at 200, and the default index 2 gives 500.
     */
    private int[] speedIntervals = new int[]{800, 600, 500, 400, 200};//播放间隔
    /**
     * Holds the speed dialog's choice position as is, so it stays in range only while
     * R.array.replay_speed has no more entries than speedIntervals.
     */
    private int speedIndex;
    /**
     * Shared index into gpsList and pointList. It is kept when playback pauses, so play resumes
     * where it stopped; resetPlayback and the end of the track set it back to 0.
     */
    private int playIndex;
    /**
     * Records whether the user wants playback running, apart from whether a step is currently
     * posted.
     */
    private boolean playing;
    /**
     * gpsList and pointList are parallel: entry i of pointList is the position of entry i of
     * gpsList.
     */
    private List<GpsInfo.GpsListBean> gpsList = new ArrayList<>();
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * Null until updateCarMarker first runs, and set back to null in onDestroy; playRunnable skips
     * moving it while null.
     */
    private Marker carMarker;
    //日期
    private final int dateToday = 0, dateYesterday = 1, dateBeforeYesterday = 2, datePreHour = 3, dateCustom = 4;
    /**
     * Holds one of the five date constants. It is reset to dateToday each time the date dialog
     * opens.
     */
    private int dateOption;
    /**
     * Point at the views of the most recent date dialog; showDateTimePicker writes the picked
     * value into one of them.
     */
    private TextView startDateView, endDateView;
    /**
     * One icon shared by every car marker, recycled in onDestroy.
     */
    private BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_green);

    public ReplayFragment() {
    }

    //消息处理
    Handler handler = new Handler();
    /**
     * Reposts itself before doing anything else, so one post starts a chain that runs until
     * removeCallbacks or the end-of-track branch. Reading speedIndex on every step means a speed
     * change takes effect at the next step.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, speedIntervals[speedIndex]);
            // Increments before drawing. Playing from 0 therefore first shows point 1, since
            // onGpsList has already shown point 0.
            playIndex++;
            if(pointList.size() - 1 > 0) {
                // Progress is a percentage of the last index. With 5 points and playIndex 2 it is
                // 2 * 100 / 4 = 50. A single point skips the division, which would be by zero, and
                // jumps to 100.
                mPlayProgressSb.setProgress(playIndex * 100 / (pointList.size() - 1));
            } else {
                mPlayProgressSb.setProgress(100);
            }
            // Passing the last index ends playback. It unchecks the play button, clears the flag
            // and rewinds to 0 for the next play.
            if (playIndex > pointList.size() - 1) {
                handler.removeCallbacks(playRunnable);
                mPlayPause.setChecked(false);
                playing = false;
                playIndex = 0;
                return;
            }
            // The marker is rotated by 360 - direction, so a heading of 90 becomes a rotation of
            // 270.
            float direction = gpsList.get(playIndex).getDirection();
            if(carMarker != null) {
                moveMapTo(pointList.get(playIndex));
                carMarker.setPosition(pointList.get(playIndex));
                carMarker.setRotate(360 - direction);
            }
            updateDirection(direction);
            String speed = gpsList.get(playIndex).getSpeed() + "km/h";
            mReplayCarSpeed.setText(speed);
            // Both the time and the date label show the point's createDate.
            mReplayTime.setText(gpsList.get(playIndex).getCreateDate());
            mReplayDate.setText(gpsList.get(playIndex).getCreateDate());
        }
    };

    /**
     * 播放速度
     */
    private void showSpeedDialog() {
        // Lists the replay_speed array with the current speedIndex preselected.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.set_replay_speed);
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.replay_speed), speedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice applies at once. Confirm persists it, and cancel, back or a tap
                // outside restores the saved value.
                speedIndex = which;
            }
        });
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = loginPrefs.edit();
                editor.putInt("replay_speed", speedIndex);
                editor.apply();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores the saved speed, or 2 when nothing has been saved.
                speedIndex = loginPrefs.getInt("replay_speed", 2);
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                speedIndex = loginPrefs.getInt("replay_speed", 2);
            }
        });
        builder.show();
    }

    /**
     * 日期
     */
    private void showDateDialog() {
        // Builds a fresh dialog on each call. The custom start/end row starts hidden and is only
        // shown while the custom option is checked.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.set_replay_date);
        View dView = View.inflate(getActivity(), R.layout.dialog_replay_date, null);
        final LinearLayout layout = (LinearLayout) dView.findViewById(R.id.date_input);
        final RadioGroup group = (RadioGroup) dView.findViewById(R.id.date_menu_rg);
        layout.setVisibility(View.GONE);
        startDateView = (TextView) dView.findViewById(R.id.date_start);
        endDateView = (TextView) dView.findViewById(R.id.date_end);
        builder.setView(dView);
        // Confirming without touching the radio group queries today.
        dateOption = dateToday;
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Independent checks, one per radio id. Only the custom id shows the input row;
                // every other id hides it.
                if (id == R.id.date_pre_hour) {
                    dateOption = datePreHour;
                }
                if (id == R.id.date_today) {
                    dateOption = dateToday;
                }
                if (id == R.id.date_yesterday) {
                    dateOption = dateYesterday;
                }
                if (id == R.id.date_before_yesterday) {
                    dateOption = dateBeforeYesterday;
                }
                if (id == R.id.date_custom) {
                    layout.setVisibility(View.VISIBLE);
                    dateOption = dateCustom;
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        // Both rows open the same picker, and its title decides which view receives the result.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(getString(R.string.select_start_date));
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker(getString(R.string.select_end_date));
            }
        });
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both stay empty only in the default case, and then no query is sent.
                String startTime = "", endTime = "";
                switch (dateOption) {
                    case dateToday:
                        // Today runs from midnight to now; yesterday and the day before cover
                        // 00:00:00 to 23:59:59 of that day.
                        startTime = util.formatNow("yyyy/MM/dd") + " 00:00:00";
                        endTime = util.formatNow("");
                        break;
                    case dateYesterday:
                        startTime = util.formatDaysFromNow(-1L, "yyyy/MM/dd") + " 00:00:00";
                        endTime = util.formatDaysFromNow(-1L, "yyyy/MM/dd") + " 23:59:59";
                        break;
                    case dateBeforeYesterday:
                        startTime = util.formatDaysFromNow(-2L, "yyyy/MM/dd") + " 00:00:00";
                        endTime = util.formatDaysFromNow(-2L, "yyyy/MM/dd") + " 23:59:59";
                        break;
                    case datePreHour:
                        // The previous hour runs from one hour ago to now.
                        startTime = util.formatHoursFromNow(-1L, "yyyy/MM/dd HH:mm:ss");
                        endTime = util.formatNow("");
                        break;
                    case dateCustom:
                        // The picker writes "yyyy/MM/dd HH:mm", and appending ":00" gives the
                        // "yyyy/MM/dd HH:mm:ss" form that convertFormat below expects.
                        startTime = startDateView.getText().toString().trim() + ":00";
                        endTime = endDateView.getText().toString().trim() + ":00";
                        break;
                    default:
                        break;
                }
                if (!startTime.isEmpty() && !endTime.isEmpty()) {
                    // The label shows the slash-form start. Both bounds are then converted to the
                    // dash form "yyyy-MM-dd HH:mm:ss" before going to queryTrack with deviceId.
                    mReplayDate.setText(startTime);
                    startTime = util.convertFormat("yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", startTime);
                    endTime = util.convertFormat("yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", endTime);
                    ((TrackingPresenter2) presenter).queryTrack(startTime, endTime, deviceId);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onUserInfo(UserInfo info) {
        // Shows the device's current position and heading as the car marker.
        LatLng point = new LatLng(info.getLat(), info.getLon());
        updateCarMarker(point, info.getDirection());
    }

    /**
     * Removes any previous marker first, so at most one car marker is kept. It then centres the
     * map on the point and adds a marker anchored at the icon's centre.
     */
    private void updateCarMarker(LatLng point, float direction) {
        if (carMarker != null) {
            carMarker.remove();
        }
        moveMapTo(point);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(point).icon(carIcon).anchor(0.5f, 0.5f).rotate(360 - direction);
        carMarker = (Marker) baiduMap.addOverlay(option);
    }

    /**
     * Maps a heading in degrees to one of eight compass labels. North, east, south and west cover
     * 60-degree sectors, and the diagonals cover 30 degrees with both ends included. For example,
     * 30 and 60 are north-east, 90 is east, 300 falls to the last branch as north-west, and
     * anything under 30 or over 330 is north.
     */
    private void updateDirection(float direction) {
        String dir = "航向：";
        if (direction < 30 || direction > 330) {
            dir += "北";
        } else if (direction >= 30 && direction <= 60) {
            dir += "东北";
        } else if (direction > 60 && direction < 120) {
            dir += "东";
        } else if (direction >= 120 && direction <= 150) {
            dir += "东南";
        } else if (direction > 150 && direction < 210) {
            dir += "南";
        } else if (direction >= 210 && direction <= 240) {
            dir += "西南";
        } else if (direction > 240 && direction < 300) {
            dir += "西";
        } else {
            dir += "西北";
        }
        mReplayCarDirection.setText(dir);
    }

    @Override
    public void onGpsList(List<GpsInfo.GpsListBean> gpsList) {
        this.gpsList.clear();
        pointList.clear();
        // Clears every overlay, so the previous track and marker disappear before the new ones are
        // drawn.
        baiduMap.clear();
        this.gpsList = gpsList;
        // Rebuilds pointList in the same order as gpsList to keep the indices parallel.
        for (int i = 0; i < gpsList.size(); i++) {
            LatLng point = new LatLng(gpsList.get(i).getLat(), gpsList.get(i).getLon());
            pointList.add(point);
        }
        drawTrack();
        updateCarMarker(pointList.get(0), this.gpsList.get(0).getDirection());
        updateDirection(this.gpsList.get(0).getDirection());
        // Leaves the new track paused at index 0 with zero progress.
        resetPlayback();
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Shows the two toolbar image buttons with their icons. The date label starts at the
        // current minute.
        mPlaySpeedBtn.setImageResource(R.drawable.speed_icon);
        mPlayDateBtn.setImageResource(R.drawable.time_icon);
        mPlaySpeedBtn.setVisibility(View.VISIBLE);
        mPlayDateBtn.setVisibility(View.VISIBLE);
        mReplayDate.setText(util.formatNow("yyyy/MM/dd HH:mm"));
    }

    @Override
    protected void initData() {
        super.initData();
        // Turns off the map's my-location layer so only the car marker marks a position. The
        // fragment itself then listens to both buttons and both checkboxes.
        baiduMap.setMyLocationEnabled(false);
        mPlaySpeedBtn.setOnClickListener(this);
        mPlayDateBtn.setOnClickListener(this);
        mMapModeCkb.setOnCheckedChangeListener(this);
        mPlayPause.setOnCheckedChangeListener(this);
        // These values fall back to 0 when the preferences are unset. deviceId is what
        // showDateDialog sends with queryTrack.
        userId = loginPrefs.getInt("user_id", 0);
        deviceId = loginPrefs.getInt("device_id", 0);
        // Loads the saved speed, or index 2 (500 ms) when none has been saved.
        speedIndex = loginPrefs.getInt("replay_speed", 2);
    }

    //切换卫星地图
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two checkboxes share this listener and are told apart by id.
        switch (buttonView.getId()) {
            case R.id.replay_satellite_switch:
                if (isChecked) {
                    showSatelliteMap();
                } else {
                    showNormalMap();
                }
                break;
            case R.id.replay_play_btn:
                setPlaying(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the same toolbar ids that the binder assigns to the speed and date
        // buttons.
        switch (view.getId()) {
            case R.id.toolbar_right_image2:
                showSpeedDialog();
                break;
            case R.id.toolbar_right_image1:
                showDateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 设置日期时间
     */
    private void showDateTimePicker(final String title) {
        // Builds a picker dialog with a 24-hour time picker. On confirm it writes "yyyy/MM/dd
        // HH:mm" into the start or end view.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        View dView = View.inflate(getActivity(), R.layout.dialog_date_picker, null);
        final DatePicker datePicker = (DatePicker) dView.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) dView.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        builder.setView(dView);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months count from 0, so 1 is added; month 2 becomes "03" after
                // padding.
                int month = datePicker.getMonth() + 1;
                String date = datePicker.getYear() + "/" +
                        String.format("%02d", month) + "/" +
                        String.format("%02d", datePicker.getDayOfMonth()) + " " +
                        String.format("%02d", timePicker.getCurrentHour()) + ":" +
                        String.format("%02d", timePicker.getCurrentMinute());
                // Only the exact start-date title selects startDateView; any other title writes to
                // endDateView.
                TextView view = title.equals(getString(R.string.select_start_date)) ? startDateView : endDateView;
                view.setText(date);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 播放控制
     */
    private void setPlaying(boolean isChecked) {
        // Starting needs a loaded track. With none, the box is unchecked again, which calls back
        // here with false and runs the stop branch, and a toast asks the user to choose a time
        // range first.
        if (isChecked) {
            if (pointList.size() > 0) {
                playing = true;
                handler.post(playRunnable);
            } else {
                mPlayPause.setChecked(false);
                showToast("请先选择回放时间段");
            }
        } else {
            // Stopping cancels pending steps but keeps playIndex, so the next play continues from
            // the same point.
            playing = false;
            handler.removeCallbacks(playRunnable);
        }
    }

    private void resetPlayback() {
        // Cancels pending steps before unchecking. Unchecking a checked box also calls
        // setPlaying(false) through the listener.
        handler.removeCallbacks(playRunnable);
        mPlayPause.setChecked(false);
        playing = false;
        playIndex = 0;
        mPlayProgressSb.setProgress(playIndex);
    }

    /**
     * 画轨迹
     */
    public void drawTrack() {
        // A polyline needs at least two points, so a one-point track draws none. The line is 8
        // wide, translucent red, at z-index 5.
        if (pointList.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions().width(8).zIndex(5).color(0xAAFF0000).points(pointList);
            baiduMap.addOverlay(polylineOptions);
        }
    }

    @Override
    public void onDestroy() {
        carMarker = null;
        // Once recycled, the icon cannot be used again; a new fragment instance creates its own.
        carIcon.recycle();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the fragment reloads the device's user info and resumes posting if
        // playing was set. Hiding only cancels pending steps and leaves the flag as it was.
        if (!hidden) {
            ((TrackingPresenter2) presenter).loadUserInfo(userId, deviceId, getCachedUserBeans());
            if(playing) {
                handler.post(playRunnable);
            }
        } else {
            handler.removeCallbacks(playRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops stepping while paused but keeps playing set, so onResume can restart it.
        handler.removeCallbacks(playRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(playing) {
            handler.post(playRunnable);
        }
    }
}
