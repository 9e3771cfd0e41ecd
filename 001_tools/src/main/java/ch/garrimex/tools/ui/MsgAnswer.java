/*
 * Lists the four answers a user can give to a message.
 */
package ch.garrimex.tools.ui;

public enum MsgAnswer {
    OK,
    YES,
    CANCEL,
    NO
}
