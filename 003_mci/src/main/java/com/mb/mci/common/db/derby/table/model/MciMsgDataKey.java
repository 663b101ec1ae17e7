package com.mb.mci.common.db.derby.table.model;

/**
 * The three columns that MciMsgDataMapper's deleteByPrimaryKey, selectByPrimaryKey and
 * updateByPrimaryKey match on. A form has an IN and an OUT row under the same three values, which
 * mappingType tells apart.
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
