/*
 * MyBatis mapper for the IDG_CALENDAR table, whose rows are keyed by the CHAR column DATE_VALUE.
 * The fixed-SQL methods work on one row by that key. The Example-based and selective methods get
 * their SQL from IdgCalendarSqlProvider at call time, using the criteria in an IdgCalendarExample.
 * Both select paths map the same five columns onto IdgCalendar properties.
 */
package com.mb.mci.common.db.derby.table.mapper;

import com.mb.mci.common.db.derby.table.model.IdgCalendar;
import com.mb.mci.common.db.derby.table.model.IdgCalendarExample;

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

public interface IdgCalendarMapper {
    @SelectProvider(type=IdgCalendarSqlProvider.class, method="countByExample")
    int countByExample(IdgCalendarExample example);

    @DeleteProvider(type=IdgCalendarSqlProvider.class, method="deleteByExample")
    int deleteByExample(IdgCalendarExample example);

    /**
     * A single unnamed String parameter is bound to #{dateValue} whatever its name. The returned
     * count is 0 when no row has that date.
     */
    @Delete({
        "delete from IDG_CALENDAR",
        "where DATE_VALUE = #{dateValue,jdbcType=CHAR}"
    })
    int deleteByPrimaryKey(String dateValue);

    /**
     * All five columns are written. A null property is inserted as NULL, and the declared jdbcType
     * lets the driver bind that null.
     */
    @Insert({
        "insert into IDG_CALENDAR (DATE_VALUE, WEEK_OF_MONTH, ",
        "DAY_OF_WEEK_CD, BUSINESS_DAY, ",
        "DAY_NAME)",
        "values (#{dateValue,jdbcType=CHAR}, #{weekOfMonth,jdbcType=DECIMAL}, ",
        "#{dayOfWeekCd,jdbcType=CHAR}, #{businessDay,jdbcType=CHAR}, ",
        "#{dayName,jdbcType=VARCHAR})"
    })
    int insert(IdgCalendar record);

    @InsertProvider(type=IdgCalendarSqlProvider.class, method="insertSelective")
    int insertSelective(IdgCalendar record);

    @SelectProvider(type=IdgCalendarSqlProvider.class, method="selectByExample")
    @Results({
        // id=true marks DATE_VALUE as the row identity MyBatis uses when building results.
        @Result(column="DATE_VALUE", property="dateValue", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="WEEK_OF_MONTH", property="weekOfMonth", jdbcType=JdbcType.DECIMAL),
        @Result(column="DAY_OF_WEEK_CD", property="dayOfWeekCd", jdbcType=JdbcType.CHAR),
        @Result(column="BUSINESS_DAY", property="businessDay", jdbcType=JdbcType.CHAR),
        @Result(column="DAY_NAME", property="dayName", jdbcType=JdbcType.VARCHAR)
    })
    List<IdgCalendar> selectByExample(IdgCalendarExample example);

    /**
     * Returns null when no row has the given date; more than one matching row would make MyBatis
     * throw.
     */
    @Select({
        "select",
        "DATE_VALUE, WEEK_OF_MONTH, DAY_OF_WEEK_CD, BUSINESS_DAY, DAY_NAME",
        "from IDG_CALENDAR",
        "where DATE_VALUE = #{dateValue,jdbcType=CHAR}"
    })
    @Results({
        @Result(column="DATE_VALUE", property="dateValue", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="WEEK_OF_MONTH", property="weekOfMonth", jdbcType=JdbcType.DECIMAL),
        @Result(column="DAY_OF_WEEK_CD", property="dayOfWeekCd", jdbcType=JdbcType.CHAR),
        @Result(column="BUSINESS_DAY", property="businessDay", jdbcType=JdbcType.CHAR),
        @Result(column="DAY_NAME", property="dayName", jdbcType=JdbcType.VARCHAR)
    })
    IdgCalendar selectByPrimaryKey(String dateValue);

    @UpdateProvider(type=IdgCalendarSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") IdgCalendar record, @Param("example") IdgCalendarExample example);

    @UpdateProvider(type=IdgCalendarSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") IdgCalendar record, @Param("example") IdgCalendarExample example);

    @UpdateProvider(type=IdgCalendarSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(IdgCalendar record);

    /**
     * Every non-key column is overwritten from record, nulls included. DATE_VALUE only selects the
     * row and is never changed.
     */
    @Update({
        "update IDG_CALENDAR",
        "set WEEK_OF_MONTH = #{weekOfMonth,jdbcType=DECIMAL},",
          "DAY_OF_WEEK_CD = #{dayOfWeekCd,jdbcType=CHAR},",
          "BUSINESS_DAY = #{businessDay,jdbcType=CHAR},",
          "DAY_NAME = #{dayName,jdbcType=VARCHAR}",
        "where DATE_VALUE = #{dateValue,jdbcType=CHAR}"
    })
    int updateByPrimaryKey(IdgCalendar record);
}
