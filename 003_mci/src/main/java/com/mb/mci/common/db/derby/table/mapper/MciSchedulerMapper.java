/*
 * Declares the MyBatis mapper for the MCI_SCHEDULER table, moving rows as MciScheduler objects.
 * SCHE_NAME acts as the row key: fixed annotated SQL deletes, selects and fully updates by that
 * value, and a fixed insert writes every column. Filtered counts, deletes, selects and updates,
 * plus the selective insert and selective key update, get their SQL at call time from
 * MciSchedulerSqlProvider. That SQL is built from an MciSchedulerExample or from the record.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.MciScheduler;
import com.mb.mci.common.db.derby.table.model.MciSchedulerExample;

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

public interface MciSchedulerMapper {
    /**
     * Returns how many MCI_SCHEDULER rows match the provider's count SQL for this example.
     */
    @SelectProvider(type=MciSchedulerSqlProvider.class, method="countByExample")
    int countByExample(MciSchedulerExample example);

    /**
     * Returns the number of rows the database reports as removed by the provider-built delete.
     */
    @DeleteProvider(type=MciSchedulerSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciSchedulerExample example);

    /**
     * Removes the rows whose SCHE_NAME equals the argument, which is bound as CHAR, and returns
     * how many went. A name with no matching row returns 0.
     */
    @Delete({
        "delete from MCI_SCHEDULER",
        "where SCHE_NAME = #{scheName,jdbcType=CHAR}"
    })
    int deleteByPrimaryKey(String scheName);

    /**
     * Writes all nine columns from the record, nulls included. SCHE_NAME and REPEAT bind as CHAR,
     * the other seven as VARCHAR.
     */
    @Insert({
        "insert into MCI_SCHEDULER (SCHE_NAME, CRONTAB, ",
        "ADAPTOR_NAME, SCHE_DESC, ",
        "SCHE_FILE, SCHE_DATE, ",
        "REPEAT, ACTIVE, ETC)",
        "values (#{scheName,jdbcType=CHAR}, #{crontab,jdbcType=VARCHAR}, ",
        "#{adaptorName,jdbcType=VARCHAR}, #{scheDesc,jdbcType=VARCHAR}, ",
        "#{scheFile,jdbcType=VARCHAR}, #{scheDate,jdbcType=VARCHAR}, ",
        "#{repeat,jdbcType=CHAR}, #{active,jdbcType=VARCHAR}, #{etc,jdbcType=VARCHAR})"
    })
    int insert(MciScheduler record);

    /**
     * Its column list is built by the provider's insertSelective method from the record, not fixed
     * as in insert above.
     */
    @InsertProvider(type=MciSchedulerSqlProvider.class, method="insertSelective")
    int insertSelective(MciScheduler record);

    /**
     * SCHE_NAME is flagged id=true so MyBatis can tell result rows apart by it. Every other column
     * maps straight to its camel-case property.
     */
    @SelectProvider(type=MciSchedulerSqlProvider.class, method="selectByExample")
    @Results({
        @Result(column="SCHE_NAME", property="scheName", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CRONTAB", property="crontab", jdbcType=JdbcType.VARCHAR),
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DESC", property="scheDesc", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_FILE", property="scheFile", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DATE", property="scheDate", jdbcType=JdbcType.VARCHAR),
        @Result(column="REPEAT", property="repeat", jdbcType=JdbcType.CHAR),
        @Result(column="ACTIVE", property="active", jdbcType=JdbcType.VARCHAR),
        @Result(column="ETC", property="etc", jdbcType=JdbcType.VARCHAR)
    })
    List<MciScheduler> selectByExample(MciSchedulerExample example);

    /**
     * Returns a single MciScheduler, or null when no row has that name. MyBatis throws if the
     * query yields more than one row.
     */
    @Select({
        "select",
        "SCHE_NAME, CRONTAB, ADAPTOR_NAME, SCHE_DESC, SCHE_FILE, SCHE_DATE, REPEAT, ACTIVE, ",
        "ETC",
        "from MCI_SCHEDULER",
        "where SCHE_NAME = #{scheName,jdbcType=CHAR}"
    })
    @Results({
        @Result(column="SCHE_NAME", property="scheName", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CRONTAB", property="crontab", jdbcType=JdbcType.VARCHAR),
        @Result(column="ADAPTOR_NAME", property="adaptorName", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DESC", property="scheDesc", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_FILE", property="scheFile", jdbcType=JdbcType.VARCHAR),
        @Result(column="SCHE_DATE", property="scheDate", jdbcType=JdbcType.VARCHAR),
        @Result(column="REPEAT", property="repeat", jdbcType=JdbcType.CHAR),
        @Result(column="ACTIVE", property="active", jdbcType=JdbcType.VARCHAR),
        @Result(column="ETC", property="etc", jdbcType=JdbcType.VARCHAR)
    })
    MciScheduler selectByPrimaryKey(String scheName);

    @UpdateProvider(type=MciSchedulerSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciScheduler record, @Param("example") MciSchedulerExample example);

    /**
     * Returns the number of rows the database reports as changed by the provider-built update.
     */
    @UpdateProvider(type=MciSchedulerSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciScheduler record, @Param("example") MciSchedulerExample example);

    /**
     * Unlike the fixed updateByPrimaryKey below, its SQL comes from the provider and is built from
     * the single record argument.
     */
    @UpdateProvider(type=MciSchedulerSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciScheduler record);

    /**
     * Overwrites all eight non-key columns from the record, so any null field clears that column.
     * The row is picked by scheName, and the result is 0 when no row has it.
     */
    @Update({
        "update MCI_SCHEDULER",
        "set CRONTAB = #{crontab,jdbcType=VARCHAR},",
          "ADAPTOR_NAME = #{adaptorName,jdbcType=VARCHAR},",
          "SCHE_DESC = #{scheDesc,jdbcType=VARCHAR},",
          "SCHE_FILE = #{scheFile,jdbcType=VARCHAR},",
          "SCHE_DATE = #{scheDate,jdbcType=VARCHAR},",
          "REPEAT = #{repeat,jdbcType=CHAR},",
          "ACTIVE = #{active,jdbcType=VARCHAR},",
          "ETC = #{etc,jdbcType=VARCHAR}",
        "where SCHE_NAME = #{scheName,jdbcType=CHAR}"
    })
    int updateByPrimaryKey(MciScheduler record);
}
