/*
 * Three named choices of when parsing happens; no behaviour is attached here.
 */
package ch.garrimex.tools.ui.conv;

public enum ParsingStrategy
{
    IMMEDIATE,
    DELAYED,
    ON_FOCUS_LOST
}
