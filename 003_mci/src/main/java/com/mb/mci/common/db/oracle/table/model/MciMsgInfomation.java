/*
 * Holds one row of MCI_MSG_INFOMATION as a bean, with the key columns inherited and the seven
 * others here, each property named as the second word of its descriptor in
 * MciMsgInfomationSqlProvider, so a field renamed here must be renamed there too.
 */
package com.mb.mci.common.db.oracle.table.model;

/**
 * The non-key columns of MCI_MSG_INFOMATION; the key columns come from MciMsgInfomationKey.
 */
public class MciMsgInfomation extends MciMsgInfomationKey {
    /**
     * All seven fields are Strings because every non-key descriptor of MCI_MSG_INFOMATION is
     * VARCHAR; a new column of another type needs a field of a matching type.
     */
    private String chnTranCode;

    private String redirAgentName;

    private String inType;

    private String outType;

    private String serviceName;

    private String tranComment;

    private String reserve;

    public String getChnTranCode() {
        return chnTranCode;
    }

    public void setChnTranCode(String chnTranCode) {
        this.chnTranCode = chnTranCode;
    }

    public String getRedirAgentName() {
        return redirAgentName;
    }

    public void setRedirAgentName(String redirAgentName) {
        this.redirAgentName = redirAgentName;
    }

    public String getInType() {
        return inType;
    }

    public void setInType(String inType) {
        this.inType = inType;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTranComment() {
        return tranComment;
    }

    public void setTranComment(String tranComment) {
        this.tranComment = tranComment;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
}
