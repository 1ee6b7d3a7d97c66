package app.list;

/**
 * Defines the icon types that can be displayed.
 */
public enum IconType {
    /**
     * Ordinals follow declaration order and would change if the constants were reordered.
     */
    RIGHT_ARROW,
    CIRCLE_CHECK
}
