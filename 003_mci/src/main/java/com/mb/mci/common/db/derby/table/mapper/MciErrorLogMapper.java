/*
 * MyBatis mapper for the MCI_ERROR_LOG table, whose rows hold an adaptor name, a log time, a comm
 * type and operation, an in/out flag and an error message. It has no primary-key operations and
 * its result map marks no id column. Rows are therefore read, changed and deleted only through
 * MciErrorLogExample criteria, and MciErrorLogSqlProvider builds that SQL.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.MciErrorLog;
import com.mb.mci.common.db.derby.table.model.MciErrorLogExample;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.type.JdbcType;

public interface MciErrorLogMapper {
    @SelectProvider(type=MciErrorLogSqlProvider.class, method="countByExample")
    int countByExample(MciErrorLogExample example);

    @DeleteProvider(type=MciErrorLogSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciErrorLogExample example);

    /**
     * All six columns are written. LOG_TIME is bound as VARCHAR, so the log time is stored as text
     * rather than as a timestamp.
     */
    @Insert({
        "insert into MCI_ERROR_LOG (ADAPTOR_NAME, LOG_TIME, ",
        "COMM_TYPE, COMM_OP, INOUT_FLAG, ",
        "ERR_MSG)",
        "values (#{adaptorName,jdbcType=VARCHAR}, #{logTime,jdbcType=VARCHAR}, ",
        "#{commType,jdbcType=VARCHAR}, #{commOp,jdbcType=CHAR}, #{inoutFlag,jdbcType=CHAR}, ",
        "#{errMsg,jdbcType=VARCHAR})"
    })
    int insert(MciErrorLog record);

    @InsertProvider(type=MciErrorLogSqlProvider.class, method="insertSelective")
    int insertSelective(MciErrorLog record);

    @SelectProvider(type=MciErrorLogSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="LOG_TIME", property="logTime", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_TYPE", property="commType", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_OP", property="commOp", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="ERR_MSG", property="errMsg", jdbcType=JdbcType.VARCHAR)
    })
    List<MciErrorLog> selectByExample(MciErrorLogExample example);

    /**
     * The named parameters let the provider SQL address the new values as record and the row
     * criteria as example.
     */
    @UpdateProvider(type=MciErrorLogSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciErrorLog record, @Param("example") MciErrorLogExample example);

    @UpdateProvider(type=MciErrorLogSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciErrorLog record, @Param("example") MciErrorLogExample example);
}
