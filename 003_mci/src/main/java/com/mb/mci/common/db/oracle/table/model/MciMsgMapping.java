/*
 * Holds one message-mapping row: the key fields come from MciMsgMappingKey, and this class adds
 * the descriptive columns, each with a plain getter and setter. No method checks or converts
 * anything, so callers read back exactly what was last set.
 */
package com.mb.mci.common.db.oracle.table.model;

public class MciMsgMapping extends MciMsgMappingKey{
    private String division;

    private String nameKor;

    private String name;

    private String rank;

    private String type;

    /**
     * length, childCount and countNo are boxed Short, so a column never set reads as null.
     * Unboxing such a value into a short throws NullPointerException.
     */
    private Short length;

    private Short childCount;

    private Short countNo;

    private String requred;

    private String function;

    private String defaultVal;

    /**
     * outData is stored and returned as the same array reference, so a caller that changes the
     * returned bytes changes this object too.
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
     * The accessors are spelled getOutdata and setOutdata, so bean-property tools see a property
     * named outdata, not outData.
     */
    public byte[] getOutdata() {
        return outData;
    }

    public void setOutdata(byte[] outData) {
        this.outData = outData;
    }
}
