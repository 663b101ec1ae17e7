/*
 * Holds the four key values that pick a single header row, and MciMsgInfomation extends it. The
 * fields are set and read through plain setters and getters, with no checks.
 */
package com.mb.mci.common.db.derby.table.model;

/**
 * The four key columns of MCI_MSG_INFOMATION: one row per agent, code, direction and mode.
 */
public class MciMsgInfomationKey {
    private String agentName;

    private String tranCode;

    /**
     * Declared CHAR in the provider's spec, like tranMode below. AGENT_NAME and TRAN_CODE are
     * VARCHAR.
     */
    private String tranDirection;

    /**
     * Part of the key, unlike tranMode in MciMsgMappingKey, so one agent and code can have a row
     * for each direction and mode.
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
