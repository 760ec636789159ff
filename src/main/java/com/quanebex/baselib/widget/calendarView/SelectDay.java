/*
 * A serializable holder for one grid cell: a date string, a click flag and the cell's row and
 * column, with no checks on any value.
 */
package com.quanebex.baselib.widget.calendarView;

import java.io.Serializable;

/**
 * One day cell of DateSelectView; date reads "yyyy-MM-dd".
 */
public class SelectDay implements Serializable {

    private String date;
    /**
     * Defaults to false, and only setClick changes it.
     */
    private boolean click;
    private int rowIndex;
    private int coluIndex;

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

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColuIndex() {
        return coluIndex;
    }

    public void setColuIndex(int coluIndex) {
        this.coluIndex = coluIndex;
    }
}
