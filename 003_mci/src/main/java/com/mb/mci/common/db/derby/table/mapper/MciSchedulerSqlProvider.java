/*
 * Builds the SQL for the scheduler table's mapper calls through one shared TableSql keyed on a
 * single column. The example-based methods and selective insert forward their arguments unchanged.
 * updateByPrimaryKeySelective matches a row by its schedule name.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciScheduler;
import com.mb.mci.common.db.derby.table.model.MciSchedulerExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciSchedulerMapper on MCI_SCHEDULER, keyed by SCHE_NAME.
 */
public class MciSchedulerSqlProvider {
    /**
     * A key count of 1 makes SCHE_NAME, the first spec and a CHAR column, the whole key. All the
     * other columns are VARCHAR except REPEAT, which is CHAR.
     */
    private static final TableSql SQL = new TableSql("MCI_SCHEDULER", 1, null,
            "SCHE_NAME scheName CHAR", "CRONTAB crontab VARCHAR",
            "ADAPTOR_NAME adaptorName VARCHAR", "SCHE_DESC scheDesc VARCHAR",
            "SCHE_FILE scheFile VARCHAR", "SCHE_DATE scheDate VARCHAR", "REPEAT repeat CHAR",
            "ACTIVE active VARCHAR", "ETC etc VARCHAR");

    public String countByExample(MciSchedulerExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciSchedulerExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciScheduler record) {
        return SQL.insertSelective(record);
    }

    public String selectByExample(MciSchedulerExample example) {
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }

    public String updateByPrimaryKeySelective(MciScheduler record) {
        // The record's scheName picks the row, and its other properties give the new values.
        return SQL.updateByPrimaryKeySelective(record);
    }
}
