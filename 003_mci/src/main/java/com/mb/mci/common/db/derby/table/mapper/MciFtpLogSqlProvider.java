/*
 * Gives the SQL for count, delete, selective insert, select and both update-by-example forms on
 * the FTP log table. Each method forwards its example, record or parameter map to one static
 * TableSql that lists the table's fourteen columns.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciFtpLog;
import com.mb.mci.common.db.derby.table.model.MciFtpLogExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciFtpLogMapper on MCI_FTP_LOG, which has no key.
 */
public class MciFtpLogSqlProvider {
    /**
     * TRAN_STIME and TRAN_ETIME are DATE and TOTAL_SIZE and CUR_SIZE are DECIMAL. The other
     * columns are CHAR or VARCHAR. The key count is 0 and there is no large object, so only
     * example-based updates exist.
     */
    private static final TableSql SQL = new TableSql("MCI_FTP_LOG", 0, null,
            "ADAPTOR_NAME adaptorName VARCHAR", "TRAN_STIME tranStime DATE",
            "TRAN_ETIME tranEtime DATE", "FILE_NAME fileName VARCHAR",
            "TOTAL_SIZE totalSize DECIMAL", "CUR_SIZE curSize DECIMAL",
            "TRAN_STATUS tranStatus CHAR", "INOUT_FLAG inoutFlag CHAR",
            "ERROR_CODE errorCode VARCHAR", "ERROR_MSG errorMsg VARCHAR",
            "STD_DATE stdDate VARCHAR", "TRAN_ID tranId VARCHAR", "START_YN startYn CHAR",
            "FILE_PATH filePath VARCHAR");

    public String countByExample(MciFtpLogExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciFtpLogExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciFtpLog record) {
        return SQL.insertSelective(record);
    }

    public String selectByExample(MciFtpLogExample example) {
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        // This differs from updateByExample below only in the first flag, true here, which picks
        // the selective form.
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }
}
