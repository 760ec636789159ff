/*
 * Adds a start and an end date to the SelectDay fields so that a week cell can carry its range;
 * both stay null until they are set.
 */
package com.quanebex.baselib.widget.calendarView;

/**
 * One week cell of DateSelectView: its first and last day ("yyyy-MM-dd"); date is its label.
 */
public class SelectWeek extends SelectDay {

    private String startDate;
    private String endDate;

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
}
