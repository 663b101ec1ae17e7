/*
 * Declares MyBatis operations on the MCI_MSG_DATA table, whose rows are keyed by agent name,
 * transaction code and direction and also hold a mapping type and a CLOB DATA column. Statements
 * written here run their literal SQL. The provider-backed ones get their SQL text from
 * MciMsgDataSqlProvider when called, so this interface fixes only their parameter and return
 * types. MyBatis implements the interface at runtime. Every select maps the same five columns onto
 * MciMsgData and flags the three key columns as identifiers.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciMsgData;
import com.mb.mci.common.db.oracle.table.model.MciMsgDataExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgDataKey;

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
 * Key-only calls take MciMsgDataKey, while inserts and updates take MciMsgData, because those also
 * need MAPPING_TYPE and DATA.
 */
public interface MciMsgDataMapper
{
	/**
	 * The example is handed to the provider's countByExample to build the query, and the count
	 * comes back as a long.
	 */
	@SelectProvider(type = MciMsgDataSqlProvider.class, method = "countByExample")
	long countByExample(MciMsgDataExample example);

	@DeleteProvider(type = MciMsgDataSqlProvider.class, method = "deleteByExample")
	int deleteByExample(MciMsgDataExample example);

	/**
	 * A row is removed only when all three key columns match, and the return value is the number
	 * of rows removed, so 0 means no row had that key.
	 */
	@Delete({
			"delete from MCI_MSG_DATA",
			"where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
			"and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
			"and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}"
	})
	int deleteByPrimaryKey(MciMsgDataKey key);

	/**
	 * Writes every column, DATA included as a CLOB. Each placeholder names its jdbcType so MyBatis
	 * can bind a null property as SQL NULL.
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

	/**
	 * Unlike insert, the statement text comes from the provider's insertSelective method, so the
	 * columns written are decided there and not by the fixed list above.
	 */
	@InsertProvider(type = MciMsgDataSqlProvider.class, method = "insertSelective")
	int insertSelective(MciMsgData record);

	/**
	 * Its result map is identical to selectByExample's, so the two methods differ only in the SQL
	 * the provider emits for each.
	 */
	@SelectProvider(type = MciMsgDataSqlProvider.class, method = "selectByExampleWithBLOBs")
	@Results({
			@Result(column = "AGENT_NAME", property = "agentName", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_CODE", property = "tranCode", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_DIRECTION", property = "tranDirection", jdbcType = JdbcType.CHAR, id = true),
			@Result(column = "MAPPING_TYPE", property = "mappingType", jdbcType = JdbcType.VARCHAR),
			@Result(column = "DATA", property = "data", jdbcType = JdbcType.CLOB)
	})
	List<MciMsgData> selectByExampleWithBLOBs(MciMsgDataExample example);

	/**
	 * Returns every row the example matches, and an empty list when none do. DATA is mapped, so
	 * the form loaders get the VM-XML text.
	 */
	@SelectProvider(type = MciMsgDataSqlProvider.class, method = "selectByExample")
	@Results({
			// id = true on the three key columns tells MyBatis which properties identify a row
			// when it builds result objects.
			@Result(column = "AGENT_NAME", property = "agentName", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_CODE", property = "tranCode", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_DIRECTION", property = "tranDirection", jdbcType = JdbcType.CHAR, id = true),
			@Result(column = "MAPPING_TYPE", property = "mappingType", jdbcType = JdbcType.VARCHAR),
			@Result(column = "DATA", property = "data", jdbcType = JdbcType.CLOB)
	})
	List<MciMsgData> selectByExample(MciMsgDataExample example);

	/**
	 * Returns null when no row has the key, and MyBatis raises an error if the query yields more
	 * than one row.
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
			@Result(column = "AGENT_NAME", property = "agentName", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_CODE", property = "tranCode", jdbcType = JdbcType.VARCHAR, id = true),
			@Result(column = "TRAN_DIRECTION", property = "tranDirection", jdbcType = JdbcType.CHAR, id = true),
			@Result(column = "MAPPING_TYPE", property = "mappingType", jdbcType = JdbcType.VARCHAR),
			@Result(column = "DATA", property = "data", jdbcType = JdbcType.CLOB)
	})
	MciMsgData selectByPrimaryKey(MciMsgDataKey key);

	@UpdateProvider(type = MciMsgDataSqlProvider.class, method = "updateByExampleSelective")
	int updateByExampleSelective(@Param("record") MciMsgData record, @Param("example") MciMsgDataExample example);

	@UpdateProvider(type = MciMsgDataSqlProvider.class, method = "updateByExampleWithBLOBs")
	int updateByExampleWithBLOBs(@Param("record") MciMsgData record, @Param("example") MciMsgDataExample example);

	@UpdateProvider(type = MciMsgDataSqlProvider.class, method = "updateByExample")
	int updateByExample(@Param("record") MciMsgData record, @Param("example") MciMsgDataExample example);

	@UpdateProvider(type = MciMsgDataSqlProvider.class, method = "updateByPrimaryKeySelective")
	int updateByPrimaryKeySelective(MciMsgData record);

	/**
	 * Overwrites both MAPPING_TYPE and DATA for the row named by the record's key fields, so a
	 * null data property clears the CLOB. Key columns are only matched, never changed.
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
	 * Sets MAPPING_TYPE alone and leaves DATA as stored, so use updateByPrimaryKeyWithBLOBs when
	 * the CLOB must change too. Returns 0 when no row matches the key.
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
