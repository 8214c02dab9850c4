/*
 * Lets script find out which of two map apps is installed and hand a destination to one of them.
 * isShowList checks the data directories of BAIDU_MAP_APP and GAODE_MAP_APP and returns display
 * names for the ones it finds. openMap parses the JSON params into a MapEntry and picks an app by
 * its selectType. It then builds that app's route URI from the address and coordinates and starts
 * an intent carrying that URI.
 */
package com.galvilix.ffmodule.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.eeui.framework.extend.annotation.ModuleEntry;
import app.eeui.framework.extend.bean.WebCallBean;

import com.galvilix.ffmodule.module.WeexMapLocationModule;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ModuleEntry
public class eeui_map {
    private final String BAIDU_MAP_NAVI_URI = "baidumap://map/navi?query=";
    private final String GAODE_MAP_NAVI_URI = "androidamap://navi?sourceApplication=";
    //百度地图APP
    private final String BAIDU_MAP_APP = "com.baidu.BaiduMap";
    //高德地图APP
    private final String GAODE_MAP_APP = "com.autonavi.minimap";
    /**
     * Category added to the route intent in openGaoMap.
     */
    String cat = "android.intent.category.DEFAULT";

    public void init(Context context) {
        try {
            WXSDKEngine.registerModule("eeuiMap", WeexMapLocationModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        WebCallBean.addClassData("eeuiMap", WeexMapLocationModule.class);
    }

    public void isShowList(Context context, JSCallback callback) {
        // The order is fixed: the BAIDU_MAP_APP name comes first when both apps are present, and
        // the list is empty when neither is.
        List<String> list = new ArrayList<>();
        if (isPackageInstalled(BAIDU_MAP_APP)) {
            list.add("百度地图");
        }

        if (isPackageInstalled(GAODE_MAP_APP)) {
            list.add("高德地图");
        }
        callback.invokeAndKeepAlive(list);
    }

    public boolean isPackageInstalled(String packagePath) {
        // Infers installation from whether the /data/data/<package> directory can be seen, without
        // asking PackageManager.
        File file = new File("/data/data/" + packagePath);
        return file.exists();
    }

    public void openMap(Context context, String params, JSCallback callback) {
        Gson gson = new Gson();
        // Gson returns null for null or empty params, in which case openMap does nothing.
        MapEntry mapEntry = gson.fromJson(params, MapEntry.class);
        if (mapEntry != null) {
            // Only "1" selects the app behind GAODE_MAP_APP; any other value falls through to the
            // other app.
            if (mapEntry.getSelectType().equals("1")) {
                this.openGaoMap(context, mapEntry.getAddressName(), mapEntry.getLat(), mapEntry.getLon());
            } else {
                openBaidumap(context, mapEntry.getAddressName(), mapEntry.getLat(), mapEntry.getLon());
            }
        }
    }

    private void openGaoMap(Context context, String addressName, double lat, double lon) {
        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?");
        if (!TextUtils.isEmpty(addressName)) {
            stringBuffer.append("&dname=").append(addressName);
        }
        stringBuffer.append("&dlat=").append(lat)
                .append("&dlon=").append(lon)
                .append("&dev=").append(0)
                .append("&t=").append(0);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(cat);
        intent.setData(Uri.parse(stringBuffer.toString()));
        // startActivity throws ActivityNotFoundException when no installed app handles the URI
        // scheme.
        context.startActivity(intent);
    }
    private static void openBaidumap(Context context, String addressName, double lat, double lon) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
        // In this URI, lat and lon form the origin, while addressName becomes the destination.
        stringBuffer.append("&origin=" + lat + "," + lon);
        if (!TextUtils.isEmpty(addressName)) {
            stringBuffer.append("&destination=" + addressName);
        }
        // coord_type=bd09ll declares which latitude/longitude system the coordinates use, and
        // mode=driving asks for a driving route.
        stringBuffer.append("&coord_type=bd09ll").append("&mode=driving").append("&src=andr.baidu.openAPIdemo");

        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }
}
