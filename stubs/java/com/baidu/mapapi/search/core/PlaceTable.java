// Not a Baidu class: the place table that the stand-ins for Baidu's geocoding (GeoCoder) and POI search
// (PoiSearch) servers answer from. A dozen places in Shenzhen, in bd09ll coordinates; the phone numbers
// are made up. Tags are the kinds of place a keyword can name.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlaceTable {
    public static final String PROVINCE = "广东省";
    public static final String CITY = "深圳市";
    /** Where the map starts and where the location stand-in puts the phone by default. */
    public static final LatLng CENTRE = new LatLng(22.5430, 114.0580);

    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("中国石化福华加油站", "加油站", 22.5435, 114.0585, "福田区", "福华三路", "88号", "0755-83000101"),
            new Place("市民中心地下停车场", "停车场", 22.5424, 114.0574, "福田区", "福中三路", "1号", "0755-83000102"),
            new Place("福华汽车维修中心", "汽车维修", 22.5410, 114.0610, "福田区", "金田路", "3038号", "0755-83000103"),
            new Place("中心区洗车店", "洗车", 22.5452, 114.0560, "福田区", "益田路", "6001号", ""),
            new Place("会展中心停车场", "停车场", 22.5375, 114.0560, "福田区", "福华三路", "111号", "0755-83000105"),
            new Place("中国石油深南加油站", "加油站", 22.5460, 114.0700, "福田区", "深南中路", "2018号", "0755-83000106"),
            new Place("华强北停车场", "停车场", 22.5480, 114.0880, "福田区", "华强北路", "1002号", "0755-83000107"),
            new Place("车公庙汽车维修厂", "汽车维修", 22.5380, 114.0300, "福田区", "泰然九路", "21号", "0755-83000108"),
            new Place("香蜜湖洗车中心", "洗车", 22.5520, 114.0330, "福田区", "香梅路", "1061号", "0755-83000109"),
            new Place("招商银行福华支行", "银行", 22.5445, 114.0600, "福田区", "福华一路", "6号", "0755-83000110"),
            new Place("福田会展酒店", "酒店", 22.5365, 114.0590, "福田区", "金田路", "4028号", ""),
            new Place("壳牌皇岗加油站", "加油站", 22.5250, 114.0680, "福田区", "皇岗路", "2002号", "0755-83000112")));

    public static class Place {
        public final String name;
        public final String tag;
        public final LatLng location;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final String phone;

        Place(String name, String tag, double latitude, double longitude, String district,
              String street, String streetNumber, String phone) {
            this.name = name;
            this.tag = tag;
            this.location = new LatLng(latitude, longitude);
            this.district = district;
            this.street = street;
            this.streetNumber = streetNumber;
            this.phone = phone;
        }

        public String getAddress() {
            return PROVINCE + CITY + district + street + streetNumber;
        }
    }
}
