package com.dmcbig.mediapicker;

/**
 * 选择器配置
 */
public class PickerConfig {
    //网格列数
    public static final int GridSpanCount = 4;
}
