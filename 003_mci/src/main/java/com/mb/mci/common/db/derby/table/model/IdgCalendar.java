/*
 * Holds one calendar entry as five fields with plain get/set pairs and no checks, so any value,
 * null included, is stored and returned as given.
 */
package com.mb.mci.common.db.derby.table.model;

public class IdgCalendar {
    private String dateValue;

    /**
     * A boxed Short, so a missing week number stays null rather than becoming 0.
     */
    private Short weekOfMonth;

    private String dayOfWeekCd;

    private String businessDay;

    private String dayName;

    public String getDateValue() {
        return dateValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public Short getWeekOfMonth() {
        return weekOfMonth;
    }

    public void setWeekOfMonth(Short weekOfMonth) {
        this.weekOfMonth = weekOfMonth;
    }

    public String getDayOfWeekCd() {
        return dayOfWeekCd;
    }

    public void setDayOfWeekCd(String dayOfWeekCd) {
        this.dayOfWeekCd = dayOfWeekCd;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
