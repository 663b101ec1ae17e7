/*
 * Maps the MCI_MSG_MAPPING table onto MciMsgMapping records through MyBatis, one row per numbered
 * entry under an agent, transaction code, direction and mapping type. Those five columns form the
 * key that the inline delete, select and update statements compare. The by-example statements take
 * their SQL from MciMsgMappingSqlProvider. Two properties are stored under different column names:
 * no in NOO and function in MFUNCTION. TRAN_MODE is read by both result maps but appears in
 * neither the inline insert nor the inline update, so the statements written here only read it.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.MciMsgMapping;
import com.mb.mci.common.db.derby.table.model.MciMsgMappingExample;
import com.mb.mci.common.db.derby.table.model.MciMsgMappingKey;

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

public interface MciMsgMappingMapper {
    /**
     * The provider builds a count over the example's criteria, and the total comes back as an int.
     */
    @SelectProvider(type=MciMsgMappingSqlProvider.class, method="countByExample")
    int countByExample(MciMsgMappingExample example);

    @DeleteProvider(type=MciMsgMappingSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciMsgMappingExample example);

    /**
     * A row matches only when all five key columns agree, with no bound as DECIMAL against NOO.
     * For a key of agent A, code T, direction D, type M and no 3, only entry 3 of that group is
     * deleted. The result is the count of rows removed, 0 if none matched.
     */
    @Delete({
        "delete from MCI_MSG_MAPPING",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
          "and NOO = #{no,jdbcType=DECIMAL}"
    })
    int deleteByPrimaryKey(MciMsgMappingKey key);

    /**
     * Writes sixteen columns in matching order, pairing no with NOO and function with MFUNCTION.
     * TRAN_MODE is not listed, so an inserted row gets whatever the table definition gives a
     * column left out of an insert.
     */
    @Insert({
        "insert into MCI_MSG_MAPPING (AGENT_NAME, TRAN_CODE, ",
            "TRAN_DIRECTION,  ",
            "MAPPING_TYPE, NOO, ",
            "DIVISION, NAME_KOR, ",
            "NAME, RANK, TYPE, ",
            "LENGTH, CHILD_COUNT, ",
            "COUNT_NO, REQURED, MFUNCTION, ",
            "DEFAULT_VAL)",
        "values (#{agentName,jdbcType=VARCHAR}, #{tranCode,jdbcType=VARCHAR}, ",
            "#{tranDirection,jdbcType=CHAR}, ",
            "#{mappingType,jdbcType=VARCHAR}, #{no,jdbcType=DECIMAL}, ",
            "#{division,jdbcType=CHAR}, #{nameKor,jdbcType=VARCHAR}, ",
            "#{name,jdbcType=VARCHAR}, #{rank,jdbcType=VARCHAR}, #{type,jdbcType=VARCHAR}, ",
            "#{length,jdbcType=DECIMAL}, #{childCount,jdbcType=DECIMAL}, ",
            "#{countNo,jdbcType=DECIMAL}, #{requred,jdbcType=CHAR}, #{function,jdbcType=VARCHAR}, ",
            "#{defaultVal,jdbcType=VARCHAR})"
    })
    int insert(MciMsgMapping record);

    /**
     * The SQL is built per call by the provider from this record.
     */
    @InsertProvider(type=MciMsgMappingSqlProvider.class, method="insertSelective")
    int insertSelective(MciMsgMapping record);

    /**
     * The five key columns carry id=true. TRAN_MODE is mapped as a plain property, so it is loaded
     * with each row even though it is not part of the key.
     */
    @SelectProvider(type=MciMsgMappingSqlProvider.class, method="selectByExample")
    @Results({
        // NOO, LENGTH, CHILD_COUNT and COUNT_NO are read as DECIMAL. MyBatis converts each one to
        // the Java type of its model property.
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="NOO", property="no", jdbcType=JdbcType.DECIMAL, id=true),
        @Result(column="DIVISION", property="division", jdbcType=JdbcType.CHAR),
        @Result(column="NAME_KOR", property="nameKor", jdbcType=JdbcType.VARCHAR),
        @Result(column="NAME", property="name", jdbcType=JdbcType.VARCHAR),
        @Result(column="RANK", property="rank", jdbcType=JdbcType.VARCHAR),
        @Result(column="TYPE", property="type", jdbcType=JdbcType.VARCHAR),
        @Result(column="LENGTH", property="length", jdbcType=JdbcType.DECIMAL),
        @Result(column="CHILD_COUNT", property="childCount", jdbcType=JdbcType.DECIMAL),
        @Result(column="COUNT_NO", property="countNo", jdbcType=JdbcType.DECIMAL),
        @Result(column="REQURED", property="requred", jdbcType=JdbcType.CHAR),
        @Result(column="MFUNCTION", property="function", jdbcType=JdbcType.VARCHAR),
        @Result(column="DEFAULT_VAL", property="defaultVal", jdbcType=JdbcType.VARCHAR)
    })
    List<MciMsgMapping> selectByExample(MciMsgMappingExample example);

    /**
     * Returns null when no row matches all five key values. The column list holds all seventeen
     * columns, TRAN_MODE included, so the result is fully populated.
     */
    @Select({
        "select",
        "AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE, MAPPING_TYPE, NOO, DIVISION, ",
        "NAME_KOR, NAME, RANK, TYPE, LENGTH, CHILD_COUNT, COUNT_NO, REQURED, MFUNCTION, ",
        "DEFAULT_VAL",
        "from MCI_MSG_MAPPING",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
          "and NOO = #{no,jdbcType=DECIMAL}"
    })
    @Results({
        // Same pairing as the by-example result map, so a row read by key or by criteria fills
        // identical properties.
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR),
        @Result(column="MAPPING_TYPE", property="mappingType", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="NOO", property="no", jdbcType=JdbcType.DECIMAL, id=true),
        @Result(column="DIVISION", property="division", jdbcType=JdbcType.CHAR),
        @Result(column="NAME_KOR", property="nameKor", jdbcType=JdbcType.VARCHAR),
        @Result(column="NAME", property="name", jdbcType=JdbcType.VARCHAR),
        @Result(column="RANK", property="rank", jdbcType=JdbcType.VARCHAR),
        @Result(column="TYPE", property="type", jdbcType=JdbcType.VARCHAR),
        @Result(column="LENGTH", property="length", jdbcType=JdbcType.DECIMAL),
        @Result(column="CHILD_COUNT", property="childCount", jdbcType=JdbcType.DECIMAL),
        @Result(column="COUNT_NO", property="countNo", jdbcType=JdbcType.DECIMAL),
        @Result(column="REQURED", property="requred", jdbcType=JdbcType.CHAR),
        @Result(column="MFUNCTION", property="function", jdbcType=JdbcType.VARCHAR),
        @Result(column="DEFAULT_VAL", property="defaultVal", jdbcType=JdbcType.VARCHAR)
    })
    MciMsgMapping selectByPrimaryKey(MciMsgMappingKey key);

    @UpdateProvider(type=MciMsgMappingSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciMsgMapping record, @Param("example") MciMsgMappingExample example);

    @UpdateProvider(type=MciMsgMappingSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciMsgMapping record, @Param("example") MciMsgMappingExample example);

    /**
     * Only the record is passed, so the row to change has to be found from the record's own
     * fields.
     */
    @UpdateProvider(type=MciMsgMappingSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciMsgMapping record);

    /**
     * Overwrites the eleven non-key columns other than TRAN_MODE from the record, so null fields
     * become NULL. For example, a record carrying a new name but a null length writes NULL to
     * LENGTH. Returns 0 when no row has all five key values.
     */
    @Update({
        "update MCI_MSG_MAPPING",
        "set DIVISION = #{division,jdbcType=CHAR},",
          "NAME_KOR = #{nameKor,jdbcType=VARCHAR},",
          "NAME = #{name,jdbcType=VARCHAR},",
          "RANK = #{rank,jdbcType=VARCHAR},",
          "TYPE = #{type,jdbcType=VARCHAR},",
          "LENGTH = #{length,jdbcType=DECIMAL},",
          "CHILD_COUNT = #{childCount,jdbcType=DECIMAL},",
          "COUNT_NO = #{countNo,jdbcType=DECIMAL},",
          "REQURED = #{requred,jdbcType=CHAR},",
          "MFUNCTION = #{function,jdbcType=VARCHAR},",
          "DEFAULT_VAL = #{defaultVal,jdbcType=VARCHAR}",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
          "and NOO = #{no,jdbcType=DECIMAL}"
    })
    int updateByPrimaryKey(MciMsgMapping record);
}
