package com.brirador.esb.nifs.checksum;

public class CRC{

	/**
	 * Check Sum Algorithm
	 * @param b byte[]
	 * @return short
	 */
	public static short checkSum(byte[] b){

		short result = 0;
		for(byte data : b){
			result += data;
		}

		// Inverting and adding one negates the 16-bit sum, so an empty array gives 0.
		result = (short)(result ^ 0xffffffff);
		result += 1;

		return result;

	}

}
