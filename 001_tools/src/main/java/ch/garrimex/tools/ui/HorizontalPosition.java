/*
 * Three horizontal placement choices: left, center or right.
 */
package ch.garrimex.tools.ui;

public enum HorizontalPosition {
    LEFT, CENTER, RIGHT
}
