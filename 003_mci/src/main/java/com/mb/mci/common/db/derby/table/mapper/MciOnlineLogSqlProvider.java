/*
 * Produces SQL for the online log table's mapper calls from one static TableSql, including select
 * and update variants with and without the TRAN_DATA BLOB. The table has no key, so only
 * example-based reads, updates and deletes are offered, along with a selective insert.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciOnlineLog;
import com.mb.mci.common.db.derby.table.model.MciOnlineLogExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciOnlineLogMapper on MCI_ONLINE_LOG, which has no key,
 * TRAN_DATA being the large object.
 */
public class MciOnlineLogSqlProvider {
    /**
     * TRAN_DATA is named both as the large-object column and as the last spec, typed BLOB. The
     * other nine columns are VARCHAR or CHAR.
     */
    private static final TableSql SQL = new TableSql("MCI_ONLINE_LOG", 0, "TRAN_DATA",
            "ADAPTOR_NAME adaptorName VARCHAR", "LOG_TIME logTime VARCHAR",
            "TRAN_CODE tranCode VARCHAR", "COMM_TYPE commType VARCHAR", "COMM_OP commOp CHAR",
            "INOUT_FLAG inoutFlag CHAR", "TRAN_SEQ tranSeq VARCHAR", "STATUS status CHAR",
            "ERRMSG errmsg VARCHAR", "TRAN_DATA tranData BLOB");

    public String countByExample(MciOnlineLogExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciOnlineLogExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciOnlineLog record) {
        return SQL.insertSelective(record);
    }

    /**
     * Passes true, so the select includes TRAN_DATA.
     */
    public String selectByExampleWithBLOBs(MciOnlineLogExample example) {
        return SQL.select(example, true);
    }

    /**
     * Passes false, so the plain select leaves TRAN_DATA out and callers that need the payload
     * must use selectByExampleWithBLOBs.
     */
    public String selectByExample(MciOnlineLogExample example) {
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExampleWithBLOBs(Map<String, Object> parameter) {
        // Passing true only for the second flag gives the full update that also writes TRAN_DATA.
        // updateByExample below sets both flags false.
        return SQL.updateByExample(parameter, false, true);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }
}
