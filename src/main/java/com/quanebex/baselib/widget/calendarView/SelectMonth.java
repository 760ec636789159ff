/*
 * Holds one month cell for a date grid: the label, row and column are fixed at construction, while
 * the date and the click flag are set afterwards. It implements Serializable so a cell can travel
 * in an Intent or Bundle; every field is a String, int or boolean, so default serialization covers
 * them.
 */
package com.quanebex.baselib.widget.calendarView;

import java.io.Serializable;

/**
 * One month cell of DateSelectView: its label ("3月"), its place in the grid and its date
 * ("yyyy-MM").
 */
public class SelectMonth implements Serializable {

    private final String month;
    private final int rowIndex;
    private final int coluIndex;
    private String date;
    private boolean click;

    public SelectMonth(String month, int rowIndex, int coluIndex) {
        this.month = month;
        this.rowIndex = rowIndex;
        this.coluIndex = coluIndex;
    }

    public String getMonth() {
        return month;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColuIndex() {
        return coluIndex;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
