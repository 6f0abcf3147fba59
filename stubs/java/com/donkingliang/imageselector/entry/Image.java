// Stand-in for ImageSelector's Image entry: one picture file on the device.
package com.donkingliang.imageselector.entry;

public class Image {
    private final String path;
    private final long time;
    private final String name;

    public Image(String path, long time, String name) {
        this.path = path;
        this.time = time;
        this.name = name;
    }

    public String getPath() { return path; }
    public long getTime() { return time; }
    public String getName() { return name; }
}
