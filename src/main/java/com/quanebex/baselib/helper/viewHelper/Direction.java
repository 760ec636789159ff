/*
 * Four direction constants, each naming a start side and the opposite end side.
 */
package com.quanebex.baselib.helper.viewHelper;

public enum Direction {
    LEFT_TO_RIGHT,TOP_TO_BOTTOM,RIGHT_TO_LEFT,BOTTOM_TO_TOP
}
