/*
 * Declares the MyBatis mapper for the MCI_ONLINE_LOG table, whose rows travel as MciOnlineLog
 * objects. The plain insert has its SQL fixed in an annotation. Counts, deletes, selects, updates
 * and the selective insert get their SQL at call time from the named methods of
 * MciOnlineLogSqlProvider, driven by an MciOnlineLogExample filter or the record. Of the two
 * selects, only selectByExampleWithBLOBs lists the TRAN_DATA blob in its result map, so callers
 * choose between the lighter and the WithBLOBs variant.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.MciOnlineLog;
import com.mb.mci.common.db.derby.table.model.MciOnlineLogExample;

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

/**
 * No method here takes a primary key, so every lookup, update and delete of a log row goes through
 * an example filter.
 */
public interface MciOnlineLogMapper {
    /**
     * Returns the row count for the provider's count SQL built from the example.
     */
    @SelectProvider(type=MciOnlineLogSqlProvider.class, method="countByExample")
    int countByExample(MciOnlineLogExample example);

    /**
     * Returns the number of rows the database reports as removed by the provider-built delete.
     */
    @DeleteProvider(type=MciOnlineLogSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciOnlineLogExample example);

    /**
     * Writes all ten columns from the record, nulls included. Each placeholder carries a jdbcType
     * so that a null field can still be bound with a known SQL type. TRAN_DATA takes the byte
     * array as a BLOB.
     */
    @Insert({
        "insert into MCI_ONLINE_LOG (ADAPTOR_NAME, LOG_TIME, ",
        "TRAN_CODE, COMM_TYPE, ",
        "COMM_OP, INOUT_FLAG, TRAN_SEQ, ",
        "STATUS, ERRMSG, TRAN_DATA)",
        "values (#{adaptorName,jdbcType=VARCHAR}, #{logTime,jdbcType=VARCHAR}, ",
        "#{tranCode,jdbcType=VARCHAR}, #{commType,jdbcType=VARCHAR}, ",
        "#{commOp,jdbcType=CHAR}, #{inoutFlag,jdbcType=CHAR}, #{tranSeq,jdbcType=VARCHAR}, ",
        "#{status,jdbcType=CHAR}, #{errmsg,jdbcType=VARCHAR}, #{tranData,jdbcType=BLOB})"
    })
    int insert(MciOnlineLog record);

    /**
     * Unlike insert, its column list is not fixed here but built by the provider's insertSelective
     * method from the given record.
     */
    @InsertProvider(type=MciOnlineLogSqlProvider.class, method="insertSelective")
    int insertSelective(MciOnlineLog record);

    /**
     * Same column-to-property map as selectByExample plus TRAN_DATA, so the returned objects can
     * carry the tranData bytes.
     */
    @SelectProvider(type=MciOnlineLogSqlProvider.class, method="selectByExampleWithBLOBs")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="LOG_TIME", property="logTime", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_TYPE", property="commType", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_OP", property="commOp", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="TRAN_SEQ", property="tranSeq", jdbcType=JdbcType.VARCHAR),
        @Result(column="STATUS", property="status", jdbcType=JdbcType.CHAR),
        @Result(column="ERRMSG", property="errmsg", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_DATA", property="tranData", jdbcType=JdbcType.BLOB)
    })
    List<MciOnlineLog> selectByExampleWithBLOBs(MciOnlineLogExample example);

    /**
     * Maps nine columns. TRAN_DATA is the one left out of this result map, which is what sets it
     * apart from selectByExampleWithBLOBs.
     */
    @SelectProvider(type=MciOnlineLogSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="LOG_TIME", property="logTime", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_TYPE", property="commType", jdbcType=JdbcType.VARCHAR),
        @Result(column="COMM_OP", property="commOp", jdbcType=JdbcType.CHAR),
        @Result(column="INOUT_FLAG", property="inoutFlag", jdbcType=JdbcType.CHAR),
        @Result(column="TRAN_SEQ", property="tranSeq", jdbcType=JdbcType.VARCHAR),
        @Result(column="STATUS", property="status", jdbcType=JdbcType.CHAR),
        @Result(column="ERRMSG", property="errmsg", jdbcType=JdbcType.VARCHAR)
    })
    List<MciOnlineLog> selectByExample(MciOnlineLogExample example);

    @UpdateProvider(type=MciOnlineLogSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciOnlineLog record, @Param("example") MciOnlineLogExample example);

    /**
     * Takes the same record and example as the other updates, but gets its SQL from the provider's
     * updateByExampleWithBLOBs method.
     */
    @UpdateProvider(type=MciOnlineLogSqlProvider.class, method="updateByExampleWithBLOBs")
    int updateByExampleWithBLOBs(@Param("record") MciOnlineLog record, @Param("example") MciOnlineLogExample example);

    /**
     * As with the other two updates, the return value is the number of rows the database reports
     * as changed.
     */
    @UpdateProvider(type=MciOnlineLogSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciOnlineLog record, @Param("example") MciOnlineLogExample example);
}
