package com.mb.mci.common.db.derby.table.model;

/**
 * One MCI_MSG_DATA row: the VM-XML text of one side, IN or OUT, of a form.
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
