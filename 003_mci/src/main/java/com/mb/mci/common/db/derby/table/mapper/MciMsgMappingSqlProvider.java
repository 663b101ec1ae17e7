/*
 * Supplies the SQL text for the field-mapping table's mapper calls by delegating to one static
 * TableSql of seventeen column specs. Count, delete, insert, select and the update forms each pass
 * their argument on unchanged. updateByPrimaryKeySelective uses the key columns at the head of the
 * list.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.TableSql;
import com.mb.mci.common.db.derby.table.model.MciMsgMapping;
import com.mb.mci.common.db.derby.table.model.MciMsgMappingExample;

import java.util.Map;

/**
 * SQL for the provider methods of MciMsgMappingMapper on MCI_MSG_MAPPING, keyed by its first 5
 * columns.
 */
public class MciMsgMappingSqlProvider {
    /**
     * With a key count of 5 the key is AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, MAPPING_TYPE and
     * NOO. TRAN_MODE comes sixth and so falls outside it. NOO maps to property no and MFUNCTION to
     * function, so the spec is what links each column and property.
     */
    private static final TableSql SQL = new TableSql("MCI_MSG_MAPPING", 5, null,
            "AGENT_NAME agentName VARCHAR", "TRAN_CODE tranCode VARCHAR",
            "TRAN_DIRECTION tranDirection CHAR", "MAPPING_TYPE mappingType VARCHAR",
            "NOO no DECIMAL", "TRAN_MODE tranMode CHAR", "DIVISION division CHAR",
            "NAME_KOR nameKor VARCHAR", "NAME name VARCHAR", "RANK rank VARCHAR",
            "TYPE type VARCHAR", "LENGTH length DECIMAL", "CHILD_COUNT childCount DECIMAL",
            "COUNT_NO countNo DECIMAL", "REQURED requred CHAR", "MFUNCTION function VARCHAR",
            "DEFAULT_VAL defaultVal VARCHAR");

    public String countByExample(MciMsgMappingExample example) {
        return SQL.count(example);
    }

    public String deleteByExample(MciMsgMappingExample example) {
        return SQL.delete(example);
    }

    public String insertSelective(MciMsgMapping record) {
        return SQL.insertSelective(record);
    }

    public String selectByExample(MciMsgMappingExample example) {
        return SQL.select(example, false);
    }

    public String updateByExampleSelective(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, true, false);
    }

    public String updateByExample(Map<String, Object> parameter) {
        return SQL.updateByExample(parameter, false, false);
    }

    /**
     * The record supplies both the five key values and the new values, so its no and mappingType
     * must be set to match a row.
     */
    public String updateByPrimaryKeySelective(MciMsgMapping record) {
        return SQL.updateByPrimaryKeySelective(record);
    }
}
