// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse, not served by any registry): where a camera capture would be stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    /** Not kept: the system picker this stand-in opens takes no camera capture. */
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
