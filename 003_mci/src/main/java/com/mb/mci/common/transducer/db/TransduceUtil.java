package com.mb.mci.common.transducer.db;

import java.io.File;

/**
 * @파일명 : TransduceUtil.java
 * @설명 : db 유틸
 */
public interface TransduceUtil {
	/*
	 코멘트 : 메시지 컨버전에 필요한 정보를 전부 가져와서 파일로부터 DB에 저장한다.
	 */
	void excelFileImport(File file) throws Exception;
}
