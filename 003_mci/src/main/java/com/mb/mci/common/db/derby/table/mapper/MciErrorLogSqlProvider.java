/*
 * Turns each mapper call on the error log table into SQL text through one static TableSql built at
 * class load. Each method hands its argument straight to it and returns the string it builds.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciErrorLog;
import com.mb.mci.common.db.derby.table.model.MciErrorLogExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciErrorLogMapper on MCI_ERROR_LOG, which has no key.
 */
public class MciErrorLogSqlProvider {
    /**
     * Each spec gives the column, the model property and the JDBC type. A key count of 0 and a
     * null large-object column fit the lack of any by-primary-key or WithBLOBs method here.
     */
    private static final TableSql SQL = new TableSql("MCI_ERROR_LOG", 0, null,
            "ADAPTOR_NAME adaptorName VARCHAR", "LOG_TIME logTime VARCHAR",
            "COMM_TYPE commType VARCHAR", "COMM_OP commOp CHAR", "INOUT_FLAG inoutFlag CHAR",
            "ERR_MSG errMsg VARCHAR");

    public String countByExample(MciErrorLogExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciErrorLogExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciErrorLog record) {
        return SQL.insertSelective(record);
    }

    public String selectByExample(MciErrorLogExample example) {
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        // The first flag is true only in the selective form. The second is false in both update
        // forms, as there is no large object.
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }
}
