/*
 * Supplies the SQL for IdgCalendarMapper's provider methods on IDG_CALENDAR, each delegating to
 * one shared TableSql built from the column list. No large-object column is given, so select and
 * updateByExample cover every column.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.IdgCalendar;
import com.mb.mci.common.db.derby.table.model.IdgCalendarExample;

import java.util.Map;

/**
 * SQL for the provider methods of IdgCalendarMapper on IDG_CALENDAR, keyed by DATE_VALUE.
 */
public class IdgCalendarSqlProvider {
    /**
     * Each entry reads column, property, JDBC type. With keys set to 1, only DATE_VALUE forms the
     * WHERE of updateByPrimaryKeySelective.
     */
    private static final TableSql SQL = new TableSql("IDG_CALENDAR", 1, null,
            "DATE_VALUE dateValue CHAR", "WEEK_OF_MONTH weekOfMonth DECIMAL",
            "DAY_OF_WEEK_CD dayOfWeekCd CHAR", "BUSINESS_DAY businessDay CHAR",
            "DAY_NAME dayName VARCHAR");

    public String countByExample(IdgCalendarExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(IdgCalendarExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(IdgCalendar record) {
        return SQL.insertSelective(record);
    }

    public String selectByExample(IdgCalendarExample example) {
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, true, false);
    }

    /**
     * Sets all five columns on the matching rows, writing NULL for each null property.
     */
    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }

    public String updateByPrimaryKeySelective(IdgCalendar record) {
        return SQL.updateByPrimaryKeySelective(record);
    }
}
