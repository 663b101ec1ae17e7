/*
 * Holds the WHERE conditions for calendar lookups. The Criteria subclass adds one equality test on
 * BUSINESS_DAY, which the base class records.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects IdgCalendar rows for the IdgCalendarMapper example methods.
 */
public class IdgCalendarExample extends BaseExample<IdgCalendarExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.Criteria {
        /**
         * The condition text holds the column and operator, and the value is passed separately.
         * Returning Criteria lets calls chain.
         */
        public Criteria andBusinessDayEqualTo(String value) {
            return addCriterion("BUSINESS_DAY =", value);
        }
    }
}
