package com.brirador.esb.nifs.enums;

/**
 * Command carried in TransferData.cmdCode. CLOSED is never sent; the client handler queues it when
 * its channel closes.
 */
public enum Cmd {
	PUT_BEGIN, PUT_TRANSFER_DATA, PUT_END, PUT_RETRY,
	GET_BEGIN, GET_TRANSFER_DATA, GET_END, GET_RETRY,
	EXIST, DELETE, CONTINUE, CLOSED
}
