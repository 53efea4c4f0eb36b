/*
 * Turns a JSON reply into UserBean entries and lets each entry move between screens as a
 * Parcelable. objectFromData lets Gson fill the nested beans' private fields directly. The Parcel
 * constructor instead builds fresh UserInfoBean, DeviceBean and CarInfoBean objects and sets their
 * private fields, which the enclosing class is allowed to do. All ten fields of the three beans
 * travel through the Parcel.
 */
package com.landetia.chuangge.tracking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * The cars of a group, parsed by Gson from the "userList" key. Each entry joins the car's user,
 * its device with the latest position, and the car's own details.
 */
public class Users {

    private List<UserBean> userList;

    /**
     * Uses a fresh Gson on each call. Malformed JSON throws, and a reply without userList leaves
     * the list null.
     */
    public static Users objectFromData(String str) {

        return new Gson().fromJson(str, Users.class);
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    /**
     * Travels in intents as a Parcelable. The reads in the Parcel constructor follow
     * writeToParcel's order exactly.
     */
    public static class UserBean implements Parcelable {

        private UserInfoBean user;
        private DeviceBean device;
        private CarInfoBean carInfo;

        /**
         * A field added to the beans must go at the same position in both this constructor and
         * writeToParcel. Otherwise every later read takes the value meant for its neighbour; for
         * example, a string written only after phone would be read as device.id.
         */
        protected UserBean(Parcel in) {
            user = new UserInfoBean();
            user.id = in.readInt();
            user.userName = in.readString();
            user.fullName = in.readString();
            user.phone = in.readString();
            device = new DeviceBean();
            device.id = in.readInt();
            device.serialNumber = in.readString();
            // deviceGps is read with DeviceGpsBean's class loader so the Parcel can find that
            // class.
            device.deviceGps = in.readParcelable(DeviceGps.DeviceGpsBean.class.getClassLoader());
            carInfo = new CarInfoBean();
            carInfo.license = in.readString();
            carInfo.brandSeries = in.readString();
            carInfo.carBodyNum = in.readString();
        }

        /**
         * Lets the platform rebuild entries from a Parcel; newArray supplies typed arrays when
         * lists of entries are unparcelled.
         */
        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel in) {
                return new UserBean(in);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        public UserInfoBean getUser() {
            return user;
        }

        public DeviceBean getDevice() {
            return device;
        }

        public CarInfoBean getCarInfo() {
            return carInfo;
        }

        @Override
        public int describeContents() {
            // 0: none of the written values is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // user, device and carInfo are all dereferenced, so each must be non-null when the
            // entry is parcelled.
            dest.writeInt(user.id);
            dest.writeString(user.userName);
            dest.writeString(user.fullName);
            dest.writeString(user.phone);
            dest.writeInt(device.id);
            dest.writeString(device.serialNumber);
            // flags pass through unchanged to the nested Parcelable.
            dest.writeParcelable(device.deviceGps, flags);
            dest.writeString(carInfo.license);
            dest.writeString(carInfo.brandSeries);
            dest.writeString(carInfo.carBodyNum);
        }

        /**
         * Getters only; the values come from Gson or from the Parcel constructor above.
         */
        public static class UserInfoBean {
            private int id;
            private String userName;
            private String fullName;
            private String phone;

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getFullName() {
                return fullName;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * deviceGps holds the latest position that overlays and screens read; id and serialNumber
         * identify the device.
         */
        public static class DeviceBean {
            private int id;
            private String serialNumber;
            private DeviceGps.DeviceGpsBean deviceGps;

            public int getId() {
                return id;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public DeviceGps.DeviceGpsBean getDeviceGps() {
                return deviceGps;
            }
        }

        /**
         * Getters only; license is used as the car marker's title.
         */
        public static class CarInfoBean {
            private String license;
            private String brandSeries;
            private String carBodyNum;

            public String getLicense() {
                return license;
            }

            public String getBrandSeries() {
                return brandSeries;
            }

            public String getCarBodyNum() {
                return carBodyNum;
            }
        }
    }
}
