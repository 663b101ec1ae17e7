package com.mb.mci.common.db.derby.table.model;

/**
 * The key fields of MCI_MSG_MAPPING. tranMode is carried along but is not part of the key the
 * mapper matches on, and the mapper's insert does not write it.
 */
public class MciMsgMappingKey {
    private String agentName;

    private String tranCode;

    private String tranDirection;

    private String tranMode;

    private String mappingType;

    private Short no;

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

    public String getMappingType() {
        return mappingType;
    }

    public void setMappingType(String mappingType) {
        this.mappingType = mappingType;
    }

    public Short getNo() {
        return no;
    }

    public void setNo(Short no) {
        this.no = no;
    }
}
