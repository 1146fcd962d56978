// Stands in for IndicatorSeekBar's SeekParams (com.warkiz.widget, not served): the state passed
// to onSeeking.
package com.warkiz.widget;

/**
 * IndicatorSeekBar's SeekParams carries more, such as fromUser and the seekBar.
 */
public class SeekParams {
    public int progress;
    public float progressFloat;
    public String tickText;
}
