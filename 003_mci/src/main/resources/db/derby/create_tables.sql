-- Derby tables of the mappers in com.mb.mci.common.db.derby.table.mapper.
-- Run it once on an empty schema, for example with ij: run 'create_tables.sql'
-- CHAR columns come back blank-padded to their width, so one-letter codes are CHAR(1).
-- NO and FUNCTION are reserved words in Derby, hence NOO and MFUNCTION.

-- One row per message form: agent, code, direction (I or O) and mode.
CREATE TABLE MCI_MSG_INFOMATION (
    AGENT_NAME       VARCHAR(50)  NOT NULL,
    TRAN_CODE        VARCHAR(50)  NOT NULL,
    TRAN_DIRECTION   CHAR(1)      NOT NULL,
    TRAN_MODE        CHAR(1)      NOT NULL,
    CHN_TRAN_CODE    VARCHAR(50),
    REDIR_AGENT_NAME VARCHAR(50),
    IN_TYPE          VARCHAR(20),
    OUT_TYPE         VARCHAR(20),
    SERVICE_NAME     VARCHAR(100),
    TRAN_COMMENT     VARCHAR(200),
    RESERVE          VARCHAR(200),
    PRIMARY KEY (AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, TRAN_MODE)
);

-- The records of a form, MAPPING_TYPE IN or OUT, numbered by NOO from 1.
-- TRAN_MODE is not written by the mapper's insert and stays NULL there.
CREATE TABLE MCI_MSG_MAPPING (
    AGENT_NAME     VARCHAR(50)  NOT NULL,
    TRAN_CODE      VARCHAR(50)  NOT NULL,
    TRAN_DIRECTION CHAR(1)      NOT NULL,
    TRAN_MODE      CHAR(1),
    MAPPING_TYPE   VARCHAR(3)   NOT NULL,
    NOO            DECIMAL(5)   NOT NULL,
    DIVISION       CHAR(1),
    NAME_KOR       VARCHAR(100),
    NAME           VARCHAR(100),
    RANK           VARCHAR(10),
    TYPE           VARCHAR(20),
    LENGTH         DECIMAL(5),
    CHILD_COUNT    DECIMAL(5),
    COUNT_NO       DECIMAL(5),
    REQURED        CHAR(1),
    MFUNCTION      VARCHAR(200),
    DEFAULT_VAL    VARCHAR(200),
    PRIMARY KEY (AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, MAPPING_TYPE, NOO)
);

-- The VM-XML text of a form: an IN and an OUT row share the other three key columns.
CREATE TABLE MCI_MSG_DATA (
    AGENT_NAME     VARCHAR(50) NOT NULL,
    TRAN_CODE      VARCHAR(50) NOT NULL,
    TRAN_DIRECTION CHAR(1)     NOT NULL,
    MAPPING_TYPE   VARCHAR(3)  NOT NULL,
    DATA           CLOB,
    PRIMARY KEY (AGENT_NAME, TRAN_CODE, TRAN_DIRECTION, MAPPING_TYPE)
);

CREATE TABLE MCI_ONLINE_LOG (
    ADAPTOR_NAME VARCHAR(50),
    LOG_TIME     VARCHAR(30),
    TRAN_CODE    VARCHAR(50),
    COMM_TYPE    VARCHAR(20),
    COMM_OP      CHAR(1),
    INOUT_FLAG   CHAR(1),
    TRAN_SEQ     VARCHAR(50),
    STATUS       CHAR(1),
    ERRMSG       VARCHAR(4000),
    TRAN_DATA    BLOB
);

CREATE TABLE MCI_ERROR_LOG (
    ADAPTOR_NAME VARCHAR(50),
    LOG_TIME     VARCHAR(30),
    COMM_TYPE    VARCHAR(20),
    COMM_OP      CHAR(1),
    INOUT_FLAG   CHAR(1),
    ERR_MSG      VARCHAR(4000)
);

CREATE TABLE MCI_FTP_LOG (
    ADAPTOR_NAME VARCHAR(50),
    TRAN_STIME   DATE,
    TRAN_ETIME   DATE,
    FILE_NAME    VARCHAR(255),
    TOTAL_SIZE   DECIMAL(19),
    CUR_SIZE     DECIMAL(19),
    TRAN_STATUS  CHAR(1),
    INOUT_FLAG   CHAR(1),
    ERROR_CODE   VARCHAR(20),
    ERROR_MSG    VARCHAR(4000),
    STD_DATE     VARCHAR(8),
    TRAN_ID      VARCHAR(50),
    START_YN     CHAR(1),
    FILE_PATH    VARCHAR(1024)
);

-- SCHE_NAME is CHAR, so names shorter than 50 come back padded with blanks.
CREATE TABLE MCI_SCHEDULER (
    SCHE_NAME    CHAR(50)     NOT NULL PRIMARY KEY,
    CRONTAB      VARCHAR(100),
    ADAPTOR_NAME VARCHAR(50),
    SCHE_DESC    VARCHAR(200),
    SCHE_FILE    VARCHAR(255),
    SCHE_DATE    VARCHAR(20),
    REPEAT       CHAR(1),
    ACTIVE       VARCHAR(1),
    ETC          VARCHAR(200)
);

-- DATE_VALUE is yyyyMMdd, which sorts as text in date order; BUSINESS_DAY is Y on business days.
CREATE TABLE IDG_CALENDAR (
    DATE_VALUE     CHAR(8)     NOT NULL PRIMARY KEY,
    WEEK_OF_MONTH  DECIMAL(1),
    DAY_OF_WEEK_CD CHAR(1),
    BUSINESS_DAY   CHAR(1),
    DAY_NAME       VARCHAR(20)
);
