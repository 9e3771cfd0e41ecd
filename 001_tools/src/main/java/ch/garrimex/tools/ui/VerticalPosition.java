/*
 * three vertical placements: top, middle and bottom.
 */
package ch.garrimex.tools.ui;

public enum VerticalPosition
{
    TOP,
    MIDDLE,
    BOTTOM
}
