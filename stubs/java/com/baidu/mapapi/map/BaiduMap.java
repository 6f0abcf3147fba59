// Stand-in for Baidu's BaiduMap: the app only declares a field of this type.
package com.baidu.mapapi.map;

public class BaiduMap {
}
