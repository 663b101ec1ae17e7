/*
 * A MyBatis mapper for MCI_MSG_INFOMATION, whose rows are matched by the four columns AGENT_NAME,
 * TRAN_CODE, TRAN_DIRECTION and TRAN_MODE. The full insert and the delete, select and update by
 * key carry their SQL in annotations. The count, the selective insert, and the methods that take
 * an example or update selectively get theirs from the method of the same name in
 * MciMsgInfomationSqlProvider. Both selects map the eleven columns onto the properties of
 * MciMsgInfomation through their own @Results, so a column added to the table has to be added to
 * each of them.
 */
package com.mb.mci.common.db.oracle.table.mapper;

import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomationExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomationKey;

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
 * Every write method returns the count of rows it touched, so 0 means that nothing matched.
 */
public interface MciMsgInfomationMapper {
    @SelectProvider(type=MciMsgInfomationSqlProvider.class, method="countByExample")
    int countByExample(MciMsgInfomationExample example);

    @DeleteProvider(type=MciMsgInfomationSqlProvider.class, method="deleteByExample")
    int deleteByExample(MciMsgInfomationExample example);

    /**
     * A key with a null field matches no row, since a SQL comparison with NULL is never true, and
     * the call then returns 0.
     */
    @Delete({
        "delete from MCI_MSG_INFOMATION",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}"
    })
    int deleteByPrimaryKey(MciMsgInfomationKey key);

    /**
     * Writes all eleven columns. A null property is written as NULL, and the jdbcType on each
     * parameter lets MyBatis set that null.
     */
    @Insert({
        "insert into MCI_MSG_INFOMATION (AGENT_NAME, TRAN_CODE, ",
            "TRAN_DIRECTION, TRAN_MODE, ",
            "CHN_TRAN_CODE, REDIR_AGENT_NAME, ",
            "IN_TYPE, OUT_TYPE, ",
            "SERVICE_NAME, TRAN_COMMENT, ",
            "RESERVE)",
        "values (#{agentName,jdbcType=VARCHAR}, #{tranCode,jdbcType=VARCHAR}, ",
            "#{tranDirection,jdbcType=CHAR}, #{tranMode,jdbcType=CHAR}, ",
            "#{chnTranCode,jdbcType=VARCHAR}, #{redirAgentName,jdbcType=VARCHAR}, ",
            "#{inType,jdbcType=VARCHAR}, #{outType,jdbcType=VARCHAR}, ",
            "#{serviceName,jdbcType=VARCHAR}, #{tranComment,jdbcType=VARCHAR}, ",
            "#{reserve,jdbcType=VARCHAR})"
    })
    int insert(MciMsgInfomation record);

    /**
     * Its SQL comes from the provider. It is not written here, so what it leaves out of the insert
     * follows the provider's code.
     */
    @InsertProvider(type=MciMsgInfomationSqlProvider.class, method="insertSelective")
    int insertSelective(MciMsgInfomation record);

    /**
     * The example holds the conditions; the SQL built from it decides which rows and columns come
     * back.
     */
    @SelectProvider(type=MciMsgInfomationSqlProvider.class, method="selectByExample")
    @Results({
        // id=true on the four key columns tells MyBatis which columns identify a row when it
        // builds the result objects.
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CHN_TRAN_CODE", property="chnTranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="REDIR_AGENT_NAME", property="redirAgentName", jdbcType=JdbcType.VARCHAR),
        @Result(column="IN_TYPE", property="inType", jdbcType=JdbcType.VARCHAR),
        @Result(column="OUT_TYPE", property="outType", jdbcType=JdbcType.VARCHAR),
        @Result(column="SERVICE_NAME", property="serviceName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_COMMENT", property="tranComment", jdbcType=JdbcType.VARCHAR),
        @Result(column="RESERVE", property="reserve", jdbcType=JdbcType.VARCHAR)
    })
    List<MciMsgInfomation> selectByExample(MciMsgInfomationExample example);

    /**
     * Returns null when no row matches. If more than one row matches, MyBatis throws instead of
     * picking one.
     */
    @Select({
        "select",
        "AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE, CHN_TRAN_CODE, REDIR_AGENT_NAME, ",
        "IN_TYPE, OUT_TYPE, SERVICE_NAME, TRAN_COMMENT, RESERVE",
        "from MCI_MSG_INFOMATION",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}"
    })
    @Results({
        // The same mapping as the selectByExample mapping above. Annotation mappings are not
        // shared between methods, so a change to one has to be made to both.
        @Result(column="AGENT_NAME", property="agentName", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_CODE", property="tranCode", jdbcType=JdbcType.VARCHAR, id=true),
        @Result(column="TRAN_DIRECTION", property="tranDirection", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="TRAN_MODE", property="tranMode", jdbcType=JdbcType.CHAR, id=true),
        @Result(column="CHN_TRAN_CODE", property="chnTranCode", jdbcType=JdbcType.VARCHAR),
        @Result(column="REDIR_AGENT_NAME", property="redirAgentName", jdbcType=JdbcType.VARCHAR),
        @Result(column="IN_TYPE", property="inType", jdbcType=JdbcType.VARCHAR),
        @Result(column="OUT_TYPE", property="outType", jdbcType=JdbcType.VARCHAR),
        @Result(column="SERVICE_NAME", property="serviceName", jdbcType=JdbcType.VARCHAR),
        @Result(column="TRAN_COMMENT", property="tranComment", jdbcType=JdbcType.VARCHAR),
        @Result(column="RESERVE", property="reserve", jdbcType=JdbcType.VARCHAR)
    })
    MciMsgInfomation selectByPrimaryKey(MciMsgInfomationKey key);

    /**
     * MyBatis passes the two arguments to the provider in one Map under the keys "record" and
     * "example", the same shape that MciMsgDataSqlProvider's update methods take.
     */
    @UpdateProvider(type=MciMsgInfomationSqlProvider.class, method="updateByExampleSelective")
    int updateByExampleSelective(@Param("record") MciMsgInfomation record, @Param("example") MciMsgInfomationExample example);

    /**
     * The parameter names must stay "record" and "example", because the provider looks the values
     * up by these keys.
     */
    @UpdateProvider(type=MciMsgInfomationSqlProvider.class, method="updateByExample")
    int updateByExample(@Param("record") MciMsgInfomation record, @Param("example") MciMsgInfomationExample example);

    /**
     * The WHERE clause and the columns it sets come from the provider.
     */
    @UpdateProvider(type=MciMsgInfomationSqlProvider.class, method="updateByPrimaryKeySelective")
    int updateByPrimaryKeySelective(MciMsgInfomation record);

    /**
     * Sets the seven non-key columns from the record, nulls included, so a null property clears
     * its column. The four key columns are only matched here and are never changed.
     */
    @Update({
        "update MCI_MSG_INFOMATION",
        "set CHN_TRAN_CODE = #{chnTranCode,jdbcType=VARCHAR},",
          "REDIR_AGENT_NAME = #{redirAgentName,jdbcType=VARCHAR},",
          "IN_TYPE = #{inType,jdbcType=VARCHAR},",
          "OUT_TYPE = #{outType,jdbcType=VARCHAR},",
          "SERVICE_NAME = #{serviceName,jdbcType=VARCHAR},",
          "TRAN_COMMENT = #{tranComment,jdbcType=VARCHAR},",
          "RESERVE = #{reserve,jdbcType=VARCHAR}",
        "where AGENT_NAME = #{agentName,jdbcType=VARCHAR}",
          "and TRAN_CODE = #{tranCode,jdbcType=VARCHAR}",
          "and TRAN_DIRECTION = #{tranDirection,jdbcType=CHAR}",
          "and TRAN_MODE = #{tranMode,jdbcType=CHAR}"
    })
    int updateByPrimaryKey(MciMsgInfomation record);
}
