/*
 * Maps the MCI_MSG_DATA table onto MciMsgData records through MyBatis, with agent name,
 * transaction code and direction as the key. The fixed statements are written inline in the
 * annotations. The by-example statements get their SQL from MciMsgDataSqlProvider at call time,
 * built from a MciMsgDataExample's criteria. Key lookups take a MciMsgDataKey, while inserts and
 * updates take a full MciMsgData. The two update-by-key statements differ only in whether they
 * write the DATA CLOB.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.MciMsgData;
import com.mb.mci.common.db.derby.table.model.MciMsgDataExample;
import com.mb.mci.common.db.derby.table.model.MciMsgDataKey;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.type.JdbcType;

public interface MciMsgDataMapper {
    /**
     * The count comes back as a long here, while the other two mappers in this package read theirs
     * into an int.
     */
    @SelectProvider(type=MciMsgDataSqlProvider.class, method="countByExample")
    long countByExample(MciMsgDataExample example);

    @DeleteProvider(type=MciMsgDataSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciMsgDataExample example);

    /**
     * A row matches only when all three key columns equal the key's fields. The result is the
     * number of rows removed, 0 when none match. The jdbcType on each placeholder tells MyBatis
     * how to bind a null field.
     */
    @Delete({
        "delete from MCI_MSG_DATA",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}"
    })
    int deleteByPrimaryKey(MciMsgDataKey key);

    /**
     * Writes all five columns as given, so a null data field stores NULL in DATA. Returns the
     * number of rows inserted.
     */
    @Insert({
        "insert into MCI_MSG_DATA (AGENT_NAME, TRAN_CODE, ",
            "TRAN_DIRECTION, MAPPING_TYPE, ",
            "DATA)",
        "values (#{agentName,jdbcType=VARCHAR}, #{tranCode,jdbcType=VARCHAR}, ",
            "#{tranDirection,jdbcType=CHAR}, #{mappingType,jdbcType=VARCHAR}, ",
            "#{data,jdbcType=CLOB})"
    })
    int insert(MciMsgData record);

    @InsertProvider(type=MciMsgDataSqlProvider.class, method="insertSelective")
    int insertSelective(MciMsgData record);

    @SelectProvider(type=MciMsgDataSqlProvider.class, method="selectByExampleWithBLOBs")
    @Results({
        // id=true marks the three key columns as the ones that identify a result row; MAPPING_TYPE
        // and DATA are plain properties.
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR),
        @Result(column="DATA", property="data", jdbcType=JdbcType.CLOB)
    })
    List<MciMsgData> selectByExampleWithBLOBs(MciMsgDataExample example);

    /**
     * Like selectByExampleWithBLOBs, this result map has the DATA column, so the form loaders get
     * the VM-XML text. Returns every matching row, and an empty list when none match.
     */
    @SelectProvider(type=MciMsgDataSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR),
        @Result(column="DATA", property="data", jdbcType=JdbcType.CLOB)
    })
    List<MciMsgData> selectByExample(MciMsgDataExample example);

    /**
     * Returns null when no row has this key. DATA is named in the column list so the result map
     * can read it as a CLOB.
     */
    @Select({
        "select",
        "AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, MAPPING_TYPE, DATA",
        "from MCI_MSG_DATA",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}"
    })
    @Results({
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR),
        @Result(column="DATA", property="data", jdbcType=JdbcType.CLOB)
    })
    MciMsgData selectByPrimaryKey(MciMsgDataKey key);

    @UpdateProvider(type=MciMsgDataSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciMsgData record, @Param("example") MciMsgDataExample example);

    @UpdateProvider(type=MciMsgDataSqlProvider.class, method="updateByExampleWithBLOBs")
    int updateByExampleWithBLOBs(@Param("record") MciMsgData record, @Param("example") MciMsgDataExample example);

    @UpdateProvider(type=MciMsgDataSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciMsgData record, @Param("example") MciMsgDataExample example);

    @UpdateProvider(type=MciMsgDataSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciMsgData record);

    /**
     * Sets both non-key columns from the record, so a null mappingType or data overwrites the
     * stored value with NULL. Returns 0 when no row has the key.
     */
    @Update({
        "update MCI_MSG_DATA",
        "set MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR},",
          "DATA = #{data,jdbcType=CLOB}",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}"
    })
    int updateByPrimaryKeyWithBLOBs(MciMsgData record);

    /**
     * Writes only MAPPING_TYPE and leaves the stored DATA CLOB as it is, so a record whose data
     * field is null does not clear it.
     */
    @Update({
        "update MCI_MSG_DATA",
        "set MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}"
    })
    int updateByPrimaryKey(MciMsgData record);
}
