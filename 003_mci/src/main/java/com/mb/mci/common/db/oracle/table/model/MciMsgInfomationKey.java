/*
 * Carries the four key columns of MCI_MSG_INFOMATION as a bean, which MciMsgInfomation extends
 * with the rest of the row.
 */
package com.mb.mci.common.db.oracle.table.model;

/**
 * Key of MCI_MSG_INFOMATION: AGENT_NAME, TRAN_CODE, TRAN_DIRECTION and TRAN_MODE.
 */
public class MciMsgInfomationKey {
    private String agentName;

    private String tranCode;

    private String tranDirection;

    /**
     * The fourth key column, so two rows may share agent, code and direction when their tranMode
     * differs.
     */
    private String tranMode;

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getTranCode() {
        return tranCode;
    }

    public void setTranCode(String tranCode) {
        this.tranCode = tranCode;
    }

    public String getTranDirection() {
        return tranDirection;
    }

    public void setTranDirection(String tranDirection) {
        this.tranDirection = tranDirection;
    }

    public String getTranMode() {
        return tranMode;
    }

    public void setTranMode(String tranMode) {
        this.tranMode = tranMode;
    }
}
