/*
 * Carries the map-opening request that Gson builds from a script's JSON, and its values come only
 * from deserialization.
 */
package com.galvilix.ffmodule.entry;

import java.io.Serializable;

/**
 * 打开地图参数，由 Gson 从 JS 传来的 JSON 填充
 */
public class MapEntry implements Serializable {
    //"1" 高德地图，其它为百度地图
    private String selectType;
    private String addressName;
    /**
     * lat and lon are primitives, so JSON that leaves them out gives 0.0, never null.
     */
    private double lat;
    private double lon;

    public String getSelectType() {
        return selectType;
    }

    public String getAddressName() {
        return addressName;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
