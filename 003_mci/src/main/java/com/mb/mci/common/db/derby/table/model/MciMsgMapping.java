package com.mb.mci.common.db.derby.table.model;

/**
 * Adds eleven descriptive fields and a byte array to those of MciMsgMappingKey, each with a plain
 * getter and setter. The three numeric fields are boxed Shorts, so null differs from 0, and no
 * value is validated.
 */
public class MciMsgMapping extends MciMsgMappingKey {
    private String division;

    private String nameKor;

    private String name;

    private String rank;

    private String type;

    /**
     * Short caps values at 32767, so a larger length cannot be held here; childCount and countNo
     * share that limit.
     */
    private Short length;

    private Short childCount;

    private Short countNo;

    private String requred;

    private String function;

    private String defaultVal;

    /**
     * The accessors are named getOutdata and setOutdata, so the JavaBeans property is outdata, not
     * outData. Tools that bind by property name must use that spelling.
     */
    private byte[] outData;

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getNameKor() {
        return nameKor;
    }

    public void setNameKor(String nameKor) {
        this.nameKor = nameKor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Short getLength() {
        return length;
    }

    public void setLength(Short length) {
        this.length = length;
    }

    public Short getChildCount() {
        return childCount;
    }

    public void setChildCount(Short childCount) {
        this.childCount = childCount;
    }

    public Short getCountNo() {
        return countNo;
    }

    public void setCountNo(Short countNo) {
        this.countNo = countNo;
    }

    public String getRequred() {
        return requred;
    }

    public void setRequred(String requred) {
        this.requred = requred;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getDefaultVal() {
        return defaultVal;
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes made through it show up in
     * this object.
     */
    public byte[] getOutdata() {
        return outData;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array by the caller change this
     * object's data.
     */
    public void setOutdata(byte[] outData) {
        this.outData = outData;
    }
}
