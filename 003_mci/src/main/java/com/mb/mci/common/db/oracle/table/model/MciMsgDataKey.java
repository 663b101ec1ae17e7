package com.mb.mci.common.db.oracle.table.model;

/**
 * AGENT_NAME, TRAN_CODE and TRAN_DIRECTION of MCI_MSG_DATA. A form has an IN and an OUT row, so the
 * table's primary key also takes MAPPING_TYPE.
 */
public class MciMsgDataKey {
    private String agentName;

    private String tranCode;

    private String tranDirection;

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
}
