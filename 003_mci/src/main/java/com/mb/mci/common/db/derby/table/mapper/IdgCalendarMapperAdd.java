/*
 * Looks up the business day a given number of steps after or before a date, counting only
 * IDG_CALENDAR rows whose BUSINESS_DAY is 'Y'.
 */
package com.mb.mci.common.db.derby.table.mapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface IdgCalendarMapperAdd{
	
	/**
	 * Rank 1 is the first business day strictly after dateValue, rank 2 the second, and so on. Too
	 * few rows gives null.
	 */
	@Select({
        "SELECT DATE_VALUE ",
        "FROM (" +
        "\tSELECT DATE_VALUE , RANK() OVER (ORDER BY DATE_VALUE ASC) RANK FROM IDG_CALENDAR" +
        "\tWHERE DATE_VALUE > #{dateValue,jdbcType=CHAR} AND BUSINESS_DAY = 'Y' ) ",
		"WHERE RANK = #{rank}"
    })
    String nextBusinessDay (@Param("dateValue")String dateValue , @Param("rank")int rank);
    
   /**
    * The same ranking run downward: rank 1 is the latest business day strictly before dateValue.
    */
   @Select({
        "SELECT DATE_VALUE ",
        "FROM (" +
        "\tSELECT DATE_VALUE , RANK() OVER (ORDER BY DATE_VALUE DESC) RANK FROM IDG_CALENDAR" +
        "\tWHERE DATE_VALUE < #{dateValue,jdbcType=CHAR} AND BUSINESS_DAY = 'Y' ) ",
		"WHERE RANK = #{rank}"
    })
    String previousBusinessDay (@Param("dateValue")String dateValue , @Param("rank")int rank);
    
    
}
