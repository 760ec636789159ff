package com.quanebex.baselib.widget.calendarView;

import java.io.Serializable;

/**
 * One week cell of DateSelectView: its first and last day ("yyyy-MM-dd") and its label.
 */
public class SelectWeek implements Serializable {

    private String startDate;
    private String endDate;
    private String date;
    private boolean click;
    private int rowIndex;
    private int coluIndex;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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
