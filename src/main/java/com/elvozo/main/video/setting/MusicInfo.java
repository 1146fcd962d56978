/*
 * Holds one soundtrack entry: display name, duration text and audio file path.
 */
package com.elvozo.main.video.setting;

public class MusicInfo {
    public String name;
    public String duration;
    public String path;

    public void test(){
        path = "test";
        name = "忘情水";
        duration = "02:00";
    }
}
