/*
 * Row object used by MciSchedulerMapper, with one field per MCI_SCHEDULER column and plain
 * accessors. scheName holds the SCHE_NAME value that the mapper's key-based select, delete and
 * update match on.
 */
package com.mb.mci.common.db.derby.table.model;

public class MciScheduler {
    /**
     * The mapper binds it as CHAR. It must be set before updateByPrimaryKey or deleteByPrimaryKey,
     * since a null key matches no row.
     */
    private String scheName;

    private String crontab;

    private String adaptorName;

    private String scheDesc;

    private String scheFile;

    private String scheDate;

    /**
     * Binds as CHAR like scheName, while the remaining fields bind as VARCHAR.
     */
    private String repeat;

    private String active;

    private String etc;

    public String getScheName() {
        return scheName;
    }

    public void setScheName(String scheName) {
        this.scheName = scheName;
    }

    public String getCrontab() {
        return crontab;
    }

    public void setCrontab(String crontab) {
        this.crontab = crontab;
    }

    public String getAdaptorName() {
        return adaptorName;
    }

    public void setAdaptorName(String adaptorName) {
        this.adaptorName = adaptorName;
    }

    public String getScheDesc() {
        return scheDesc;
    }

    public void setScheDesc(String scheDesc) {
        this.scheDesc = scheDesc;
    }

    public String getScheFile() {
        return scheFile;
    }

    public void setScheFile(String scheFile) {
        this.scheFile = scheFile;
    }

    public String getScheDate() {
        return scheDate;
    }

    public void setScheDate(String scheDate) {
        this.scheDate = scheDate;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getEtc() {
        return etc;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }
}
