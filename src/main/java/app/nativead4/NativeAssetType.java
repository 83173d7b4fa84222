package app.nativead4;

/**
 * 原生广告资源类型枚举
 * 定义原生广告中可用的资源类型
 */
public enum NativeAssetType {
    /** 广告标题 */
    TITLE,
    /** 广告描述文字 */
    TEXT,
    /** 主图片 */
    MAIN_IMAGE,
    /** 图标图片 */
    ICON_IMAGE,
    /** 行动按钮文字 */
    CALL_TO_ACTION,
    /** 媒体视图（视频/图片载体） */
    MEDIA_VIEW
}
