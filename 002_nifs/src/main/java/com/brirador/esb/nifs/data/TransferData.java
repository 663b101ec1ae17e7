package com.brirador.esb.nifs.data;

import com.brirador.esb.nifs.enums.Cmd;

import java.io.Serializable;

/**
 * File Transfer Data class
 */
public class TransferData implements Serializable {
    /**
     * Objects read back through Java serialization must carry the same value as the writer's, or
     * reading fails.
     */
    private static final long serialVersionUID = 2915774208494555897L;

    /** 트랜젝션 ID */
    String transactionId;
    /** 파일 명 */
    String fileName;
    /** 명령 코드 */
    Cmd cmdCode;

    /**
     * Packet number within a transfer. The server numbers packets from 1 and adds one per packet.
     */
    int seq;

    /**
     * Packet count set by the server as the file length divided by packetSize, rounded up.
     */
    int totalSeq;

    long fileSize;

    /**
     * Byte position of data in the file. The server seeks here before writing or reading.
     */
    long offset;

    /**
     * This is a short, so one packet carries at most 32767 bytes.
     */
    short packetSize;

    /**
     * Holds the string value of a ResponseCode.
     */
    String responseCode;

    /**
     * Number of packets the server sends in one batch before its GET_RETRY check.
     */
    short retryDataCnt;

    /**
     * Must equal CRC.checkSum(data), or the server drops the packet and later asks for a retry.
     */
    short checkSum;

    /**
     * Milliseconds the server sleeps after each data packet. 0 means no pause.
     */
    long transferSleep = 0;

    /**
     * The array is stored and returned as is, not copied.
     */
    byte[] data;

    public long getTransferSleep() {
        return transferSleep;
    }

    public void setTransferSleep(long transferSleep) {
        this.transferSleep = transferSleep;
    }

    /**
     * @return the transactionId
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * @param transactionId the transactionId to set
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the cmdCode
     */
    public Cmd getCmdCode() {
        return cmdCode;
    }

    /**
     * @param cmdCode the cmdCode to set
     */
    public void setCmdCode(Cmd cmdCode) {
        this.cmdCode = cmdCode;
    }

    /**
     * @return the seq
     */
    public int getSeq() {
        return seq;
    }

    /**
     * @param seq the seq to set
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * @return the totalSeq
     */
    public int getTotalSeq() {
        return totalSeq;
    }

    /**
     * @param totalSeq the totalSeq to set
     */
    public void setTotalSeq(int totalSeq) {
        this.totalSeq = totalSeq;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * @param fileSize the fileSize to set
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * @return the offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * @param offset the offset to set
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * @return the packetSize
     */
    public short getPacketSize() {
        return packetSize;
    }

    /**
     * @param packetSize the packetSize to set
     */
    public void setPacketSize(short packetSize) {
        this.packetSize = packetSize;
    }

    /**
     * @return the responseCode
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * @param responseCode the responseCode to set
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * @return the retryDataCnt
     */
    public short getRetryDataCnt() {
        return retryDataCnt;
    }

    /**
     * @param retryDataCnt the retryDataCnt to set
     */
    public void setRetryDataCnt(short retryDataCnt) {
        this.retryDataCnt = retryDataCnt;
    }

    /**
     * @return the checkSum
     */
    public short getCheckSum() {
        return checkSum;
    }

    /**
     * @param checkSum the checkSum to set
     */
    public void setCheckSum(short checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("TransferData [transactionId=");
        builder.append(transactionId);
        builder.append(", fileName=");
        builder.append(fileName);
        builder.append(", cmdCode=");
        builder.append(cmdCode);
        builder.append(", seq=");
        builder.append(seq);
        builder.append(", totalSeq=");
        builder.append(totalSeq);
        builder.append(", fileSize=");
        builder.append(fileSize);
        builder.append(", offset=");
        builder.append(offset);
        builder.append(", packetSize=");
        builder.append(packetSize);
        builder.append(", responseCode=");
        builder.append(responseCode);
        builder.append(", retryDataCnt=");
        builder.append(retryDataCnt);
        builder.append(", checkSum=");
        builder.append(checkSum);
        builder.append(", transferSleep=");
        builder.append(transferSleep);
        builder.append(", data=");
        // Prints the payload length, not its bytes. A null payload prints null.
        builder.append(data != null ? data.length : null);
        builder.append("]");
        return builder.toString();
    }

}
