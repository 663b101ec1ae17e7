package com.mb.mci.common.db.oracle.table.model;

/**
 * The MAPPING_TYPE (IN or OUT) and the VM-XML text (DATA, a CLOB) of MCI_MSG_DATA.
 */
public class MciMsgData extends MciMsgDataKey {
    private String mappingType;

    private String data;

    public String getMappingType() {
        return mappingType;
    }

    public void setMappingType(String mappingType) {
        this.mappingType = mappingType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
