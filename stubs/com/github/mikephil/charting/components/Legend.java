/*
 * Stands in for MPAndroidChart's Legend (com.github.mikephil.charting, not served by any
 * registry): the app only turns it off (it draws its own legends), and the stand-in never draws it.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
