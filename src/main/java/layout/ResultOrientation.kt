/*
 * Chosen per page in FloatWindow.show and applied by FloatWindow.update.
 */
package layout

/**
 * 悬浮窗松手后的停靠方式：DEFAULT 停在松手处，RESULT_HORIZONTAL 贴到最近的左右边缘
 */
enum class ResultOrientation {
    DEFAULT,
    RESULT_HORIZONTAL
}
