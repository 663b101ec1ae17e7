package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciMsgData;
import com.mb.mci.common.db.derby.table.model.MciMsgDataExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciMsgDataMapper on MCI_MSG_DATA, keyed by its first 4 columns
 * (a form has an IN and an OUT row), DATA being the large object.
 */
public class MciMsgDataSqlProvider {
    private static final TableSql SQL = new TableSql("MCI_MSG_DATA", 4, "DATA",
            "AGENT_NAME agentName VARCHAR", "TRAN_CODE tranCode VARCHAR",
            "TRAN_DIRECTION tranDirection CHAR", "MAPPING_TYPE mappingType VARCHAR",
            "DATA data CLOB");

    public String countByExample(MciMsgDataExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciMsgDataExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciMsgData record) {
        return SQL.insertSelective(record);
    }

    public String selectByExampleWithBLOBs(MciMsgDataExample example) {
        return SQL.select(example, true);
    }

    /**
     * Selects DATA too, which this mapper's selectByExample maps for the form loaders.
     */
    public String selectByExample(MciMsgDataExample example) {
        return SQL.select(example, true);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExampleWithBLOBs(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, true);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }

    public String updateByPrimaryKeySelective(MciMsgData record) {
        return SQL.updateByPrimaryKeySelective(record);
    }
}
