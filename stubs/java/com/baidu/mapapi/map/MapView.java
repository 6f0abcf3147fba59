// Stand-in for Baidu's MapView: the app only declares a field of this type (no layout uses it).
package com.baidu.mapapi.map;

public class MapView {
}
