/*
 * Builds the provider SQL for the message-form header table through one shared TableSql. Each
 * method forwards its example, record or parameter map unchanged. Besides the example-based calls
 * it offers updateByPrimaryKeySelective, which depends on the key count given to TableSql.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciMsgInfomation;
import com.mb.mci.common.db.derby.table.model.MciMsgInfomationExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciMsgInfomationMapper on MCI_MSG_INFOMATION, keyed by its first
 * 4 columns.
 */
public class MciMsgInfomationSqlProvider {
    /**
     * AGENT_NAME, TRAN_CODE, TRAN_DIRECTION and TRAN_MODE come first to match the key count of 4,
     * so moving a spec would change the key. The seven remaining columns are all VARCHAR.
     */
    private static final TableSql SQL = new TableSql("MCI_MSG_INFOMATION", 4, null,
            "AGENT_NAME agentName VARCHAR", "TRAN_CODE tranCode VARCHAR",
            "TRAN_DIRECTION tranDirection CHAR", "TRAN_MODE tranMode CHAR",
            "CHN_TRAN_CODE chnTranCode VARCHAR", "REDIR_AGENT_NAME redirAgentName VARCHAR",
            "IN_TYPE inType VARCHAR", "OUT_TYPE outType VARCHAR",
            "SERVICE_NAME serviceName VARCHAR", "TRAN_COMMENT tranComment VARCHAR",
            "RESERVE reserve VARCHAR");

    public String countByExample(MciMsgInfomationExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciMsgInfomationExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciMsgInfomation record) {
        return SQL.insertSelective(record);
    }

    public String selectByExample(MciMsgInfomationExample example) {
        // Passes false for the large-object flag, which has no effect here, since this table
        // declares no large object.
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }

    public String updateByPrimaryKeySelective(MciMsgInfomation record) {
        // Takes one record, not a parameter map, so the four key values and the new column values
        // both come from the same MciMsgInfomation.
        return SQL.updateByPrimaryKeySelective(record);
    }
}
