/*
 * Describes one edit step: its type (clip or speed), paths, and a recreate flag.
 */
package com.elvozo.main.video;

import java.util.ArrayList;

public class EditVideoInfo {
    public  static final int TYPE_CLIP = 0;
    public  static final int TYPE_SPEED = 1;
    public int type=TYPE_CLIP;
    public boolean isNeedReCreate = false;
    public ArrayList<String> paths = new ArrayList<>();
}
