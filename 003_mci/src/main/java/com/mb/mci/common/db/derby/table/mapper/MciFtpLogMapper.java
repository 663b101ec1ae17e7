/*
 * MyBatis mapper for MCI_FTP_LOG, whose rows hold an adaptor name, start and end times, file name
 * and path, total and current size, a status, an in/out flag, error details, a standard date, a
 * transaction id and a start flag. Like the error-log mapper, it has no key-based methods and no
 * id column. Rows are matched only through MciFtpLogExample criteria, whose SQL comes from
 * MciFtpLogSqlProvider.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.MciFtpLog;
import com.mb.mci.common.db.derby.table.model.MciFtpLogExample;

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

public interface MciFtpLogMapper {
    @SelectProvider(type=MciFtpLogSqlProvider.class, method="countByExample")
    int countByExample(MciFtpLogExample example);

    @DeleteProvider(type=MciFtpLogSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciFtpLogExample example);

    /**
     * All fourteen columns are written in one statement. A null property becomes NULL, with the
     * declared jdbcType telling the driver how to bind it.
     */
    @Insert({
        "insert into MCI_FTP_LOG (ADAPTOR_NAME, TRAN_STIME, ",
        "TRAN_ETIME, FILE_NAME, ",
        "TOTAL_SIZE, CUR_SIZE, ",
        "TRAN_STATUS, INOUT_FLAG, ",
        "ERROR_CODE, ERROR_MSG, ",
        "STD_DATE, TRAN_ID, ",
        "START_YN, FILE_PATH)",
        "values (#{adaptorName,jdbcType=VARCHAR}, #{tranStime,jdbcType=DATE}, ",
        "#{tranEtime,jdbcType=DATE}, #{fileName,jdbcType=VARCHAR}, ",
        "#{totalSize,jdbcType=DECIMAL}, #{curSize,jdbcType=DECIMAL}, ",
        "#{tranStatus,jdbcType=CHAR}, #{inoutFlag,jdbcType=CHAR}, ",
        "#{errorCode,jdbcType=VARCHAR}, #{errorMsg,jdbcType=VARCHAR}, ",
        "#{stdDate,jdbcType=VARCHAR}, #{tranId,jdbcType=VARCHAR}, ",
        "#{startYn,jdbcType=CHAR}, #{filePath,jdbcType=VARCHAR})"
    })
    int insert(MciFtpLog record);

    /**
     * The column list for this insert is decided by MciFtpLogSqlProvider at call time.
     */
    @InsertProvider(type=MciFtpLogSqlProvider.class, method="insertSelective")
    int insertSelective(MciFtpLog record);

    /**
     * TOTAL_SIZE and CUR_SIZE map as DECIMAL and the two transfer times as DATE, while STD_DATE
     * stays VARCHAR and comes back as text.
     */
    @SelectProvider(type=MciFtpLogSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_STIME", property="tranStime", jdbcType=JdbcType.DATE),
        @Result(column="TRAN_ETIME", property="tranEtime", jdbcType=JdbcType.DATE),
        @Result(column="FILE_NAME", property="fileName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TOTAL_SIZE", property="totalSize", jdbcType=JdbcType.DECIMAL),
        @Result(column="CUR_SIZE", property="curSize", jdbcType=JdbcType.DECIMAL),
        @Result(column="TRAN_STATUS", property="tranStatus", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="ERROR_CODE", property="errorCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="ERROR_MSG", property="errorMsg", jdbcType=JdbcType.VARCHAR),
        @Result(column="STD_DATE", property="stdDate", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_ID", property="tranId", jdbcType=JdbcType.VARCHAR),
        @Result(column="START_YN", property="startYn", jdbcType=JdbcType.CHAR),
        @Result(column="FILE_PATH", property="filePath", jdbcType=JdbcType.VARCHAR)
    })
    List<MciFtpLog> selectByExample(MciFtpLogExample example);

    /**
     * The named parameters let the provider SQL address the new values as record and the row
     * criteria as example.
     */
    @UpdateProvider(type=MciFtpLogSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciFtpLog record, @Param("example") MciFtpLogExample example);

    @UpdateProvider(type=MciFtpLogSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciFtpLog record, @Param("example") MciFtpLogExample example);
}
