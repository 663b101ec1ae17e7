/*
 * Declares MyBatis operations on MCI_MSG_MAPPING, whose rows are keyed by five columns: agent
 * name, transaction code, direction, mapping type and the numeric NO. Because NO is part of the
 * key, one transaction and mapping type can own many numbered rows. Statements written here run
 * their literal SQL, while the provider-backed ones get their SQL from MciMsgMappingSqlProvider
 * when called. Both selects read TRAN_MODE, but the literal insert and update never write it.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingKey;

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

/**
 * Key-only calls take MciMsgMappingKey, while inserts and updates take MciMsgMapping, whose extra
 * fields fill DIVISION through DEFAULT_VAL.
 */
public interface MciMsgMappingMapper
{
	/**
	 * Here the count is returned as an int, unlike the long of MciMsgDataMapper.countByExample, so
	 * MyBatis narrows the database count to int.
	 */
	@SelectProvider(type = MciMsgMappingSqlProvider.class, method = "countByExample")
	int countByExample(MciMsgMappingExample example);

	/**
	 * The provider's deleteByExample builds the statement from the example, and the return value
	 * is the number of rows removed, which can be many.
	 */
	@DeleteProvider(type = MciMsgMappingSqlProvider.class, method = "deleteByExample")
	int deleteByExample(MciMsgMappingExample example);

	/**
	 * A row is removed only when all five key columns match, NO included, so removing every
	 * numbered row of one mapping type takes one call per NO here.
	 */
	@Delete({
			"delete from MCI_MSG_MAPPING",
			"where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
			"and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
			"and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
			"and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
			"and NO = #{no,jdbcType=DECIMAL}"
	})
	int deleteByPrimaryKey(MciMsgMappingKey key);

	/**
	 * Writes sixteen columns but not TRAN_MODE, so a new row's TRAN_MODE gets whatever the table
	 * supplies for an omitted column, even though both selects read it back. Each placeholder
	 * names its jdbcType, so null fields bind as SQL NULL.
	 */
	@Insert({
			"insert into MCI_MSG_MAPPING (AGENT_NAME, TRAN_CODE, ",
			"TRAN_DIRECTION,  ",
			"MAPPING_TYPE, NO, ",
			"DIVISION, NAME_KOR, ",
			"NAME, RANK, TYPE, ",
			"LENGTH, CHILD_COUNT, ",
			"COUNT_NO, REQURED, FUNCTION, ",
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
	 * The column list and values come from the provider's insertSelective method, so which columns
	 * it writes is decided there and not by the fixed list above.
	 */
	@InsertProvider(type = MciMsgMappingSqlProvider.class, method = "insertSelective")
	int insertSelective(MciMsgMapping record);

	/**
	 * Maps seventeen columns including TRAN_MODE. Five of them carry id = true, matching the
	 * five-column key used by the by-key statements.
	 */
	@SelectProvider(type = MciMsgMappingSqlProvider.class, method = "selectByExample")
	@Results({
			// The entries here need not follow the order of the select list, because MyBatis
			// matches each one by column name.
			@Result(column = "AGENT_NAME", property = "agentName", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_CODE", property = "tranCode", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_DIRECTION", property = "tranDirection", jdbcType = JdbcType.CHAR, id = true),
			@Result(column = "TRAN_MODE", property = "tranMode", jdbcType = JdbcType.CHAR),
			@Result(column = "MAPPING_TYPE", property = "mappingType", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "NO", property = "no", jdbcType = JdbcType.DECIMAL, id = true),
			@Result(column = "DIVISION", property = "division", jdbcType = JdbcType.CHAR),
			@Result(column = "NAME_KOR", property = "nameKor", jdbcType = JdbcType.VARCHAR),
			@Result(column = "NAME", property = "name", jdbcType = JdbcType.VARCHAR),
			@Result(column = "RANK", property = "rank", jdbcType = JdbcType.VARCHAR),
			@Result(column = "TYPE", property = "type", jdbcType = JdbcType.VARCHAR),
			@Result(column = "LENGTH", property = "length", jdbcType = JdbcType.DECIMAL),
			@Result(column = "CHILD_COUNT", property = "childCount", jdbcType = JdbcType.DECIMAL),
			@Result(column = "COUNT_NO", property = "countNo", jdbcType = JdbcType.DECIMAL),
			@Result(column = "REQURED", property = "requred", jdbcType = JdbcType.CHAR),
			@Result(column = "FUNCTION", property = "function", jdbcType = JdbcType.VARCHAR),
			@Result(column = "DEFAULT_VAL", property = "defaultVal", jdbcType = JdbcType.VARCHAR)
	})
	List<MciMsgMapping> selectByExample(MciMsgMappingExample example);

	/**
	 * Returns null when no row matches all five key values, and MyBatis raises an error if more
	 * than one row comes back.
	 */
	@Select({
			"select",
			"AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE, MAPPING_TYPE, NO, DIVISION, ",
			"NAME_KOR, NAME, RANK, TYPE, LENGTH, CHILD_COUNT, COUNT_NO, REQURED, FUNCTION, ",
			"DEFAULT_VAL",
			"from MCI_MSG_MAPPING",
			"where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
			"and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
			"and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
			"and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
			"and NO = #{no,jdbcType=DECIMAL}"
	})
	@Results({
			// Same mapping as selectByExample, so a row read either way fills the same
			// MciMsgMapping fields, tranMode included.
			@Result(column = "AGENT_NAME", property = "agentName", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_CODE", property = "tranCode", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_DIRECTION", property = "tranDirection", jdbcType = JdbcType.CHAR, id = true),
			@Result(column = "TRAN_MODE", property = "tranMode", jdbcType = JdbcType.CHAR),
			@Result(column = "MAPPING_TYPE", property = "mappingType", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "NO", property = "no", jdbcType = JdbcType.DECIMAL, id = true),
			@Result(column = "DIVISION", property = "division", jdbcType = JdbcType.CHAR),
			@Result(column = "NAME_KOR", property = "nameKor", jdbcType = JdbcType.VARCHAR),
			@Result(column = "NAME", property = "name", jdbcType = JdbcType.VARCHAR),
			@Result(column = "RANK", property = "rank", jdbcType = JdbcType.VARCHAR),
			@Result(column = "TYPE", property = "type", jdbcType = JdbcType.VARCHAR),
			@Result(column = "LENGTH", property = "length", jdbcType = JdbcType.DECIMAL),
			@Result(column = "CHILD_COUNT", property = "childCount", jdbcType = JdbcType.DECIMAL),
			@Result(column = "COUNT_NO", property = "countNo", jdbcType = JdbcType.DECIMAL),
			@Result(column = "REQURED", property = "requred", jdbcType = JdbcType.CHAR),
			@Result(column = "FUNCTION", property = "function", jdbcType = JdbcType.VARCHAR),
			@Result(column = "DEFAULT_VAL", property = "defaultVal", jdbcType = JdbcType.VARCHAR)
	})
	MciMsgMapping selectByPrimaryKey(MciMsgMappingKey key);

	@UpdateProvider(type = MciMsgMappingSqlProvider.class, method = "updateByExampleSelective")
	int updateByExampleSelective(@Param("record") MciMsgMapping record, @Param("example") MciMsgMappingExample example);

	/**
	 * Returns the number of rows the example matched and updated, which can be many because an
	 * example need not name a full key.
	 */
	@UpdateProvider(type = MciMsgMappingSqlProvider.class, method = "updateByExample")
	int updateByExample(@Param("record") MciMsgMapping record, @Param("example") MciMsgMappingExample example);

	/**
	 * The record supplies both the key values and the new values, and the provider decides which
	 * fields go into the SET list.
	 */
	@UpdateProvider(type = MciMsgMappingSqlProvider.class, method = "updateByPrimaryKeySelective")
	int updateByPrimaryKeySelective(MciMsgMapping record);

	/**
	 * Overwrites eleven columns, from DIVISION to DEFAULT_VAL, writing NULL for any null field, so
	 * load the row first when only some values should change. Key columns are only matched, and
	 * TRAN_MODE is left as stored.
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
			"FUNCTION = #{function,jdbcType=VARCHAR},",
			"DEFAULT_VAL = #{defaultVal,jdbcType=VARCHAR}",
			"where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
			"and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
			"and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
			"and MAPPING_TYPE = #{mappingType,jdbcType=VARCHAR}",
			"and NO = #{no,jdbcType=DECIMAL}"
	})
	int updateByPrimaryKey(MciMsgMapping record);
}
