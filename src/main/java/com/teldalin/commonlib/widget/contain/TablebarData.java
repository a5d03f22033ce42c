package com.teldalin.commonlib.widget.contain;

/**
 * @desc : Tablebar 底部导航实体类
 */
public class TablebarData {
    public String tabId;
    public String name;
    /**
     * Both colors are passed to Color.parseColor, e.g. "#333333".
     */
    public String normalColor;// 未选中颜色
    public String selectColor;// 选中颜色

    public String iconNor;// 图标
    public String iconSel;// 选中图标

    public String bubbleText;// 冒泡
    public boolean isBubbleHint;// 是否显示冒泡

    /**
     * transient keeps it out of serialization; only clickItem sets it at runtime.
     */
    public transient boolean isSelect; // 当前是否选中
    public boolean isLocal;// 是否为本地资源
}
