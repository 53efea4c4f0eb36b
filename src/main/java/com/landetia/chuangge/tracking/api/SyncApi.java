package com.landetia.chuangge.tracking.api;

import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.DeviceGps;
import com.landetia.chuangge.tracking.bean.GpsInfo;
import com.landetia.chuangge.tracking.bean.LoginResponse;
import com.landetia.chuangge.tracking.bean.MessageList;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UpdateInfo;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;

/**
 * 表示api服务的同步接口,所有的方法都会同步执行Http请求并返回结果
 */
public interface SyncApi {

    /**
     * 获取更新信息
     */
    public UpdateInfo getUpdateInfo(String type) throws ApiException;

    /**
     * 用户登录
     */
    public LoginResponse login(String username, String passwd) throws ApiException;

    /**
     * 上报手机信息
     */
    public Integer registerMobile(String baiduUserId, String username)
            throws ApiException;

    /**
     * 获取消息
     */
    public MessageList getMessageList(String token, int off, int length)
            throws ApiException;

    /**
     * 获取车组
     */
    public UserGroup getTraceGroupList(String token, int groupId)
            throws ApiException;

    /**
     * 获取车组中的用户
     */
    public Users getTraceGroupUsers(String token, int groupId)
            throws ApiException;

    /**
     * 设置追车配置
     */
    public Integer setTraceConfig(String token, String beginDate,
                                  String endDate, int interval, int deviceId) throws ApiException;

    /**
     * 设置定位点和半径
     */
    public String setDeviceFence(String token, int radius, int deviceId)
            throws ApiException;

    /**
     * 设置签到配置
     */
    public Integer setCheckInConfig(String token, int deviceId,
                                    String checkInDate, int frequency) throws ApiException;

    /**
     * 获取追车配置
     */
    public TraceStatus getTraceStatus(String token, int deviceId)
            throws ApiException;

    /**
     * 获取设备定位
     */
    public DeviceGps getDeviceGps(String token, int deviceId)
            throws ApiException;

    /**
     * 获取签到配置
     */
    public CarCheckin getCarCheckin(String token, int deviceId)
            throws ApiException;

    /**
     * 取消追车
     */
    public Integer cancelTraceConfig(String token, int deviceId)
            throws ApiException;

    /**
     * 获取设备定位列表
     */
    public GpsInfo getDeviceGpsList(String token, String beginDate,
                                    String endDate, int deviceId) throws ApiException;

}
