/*
 * Copies message-conversion definitions from an Excel workbook into three Derby-side tables
 * through MyBatis mappers. Either constructor leaves a SqlSessionFactory that knows the
 * information, mapping and data mapper interfaces. excelFileImport then loads a MessageFormBox
 * from the file and, for each form, writes one information row, one mapping row per IN and per OUT
 * record, and one data row for each side whose type is "VM-XML". All inserts share one session
 * with autocommit off, so they are committed together at the end or undone together by a rollback.
 */
package com.mb.mci.common.transducer.db;

import com.mb.mci.common.db.derby.table.mapper.MciMsgDataMapper;
import com.mb.mci.common.db.derby.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.derby.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.derby.table.model.MciMsgData;
import com.mb.mci.common.db.derby.table.model.MciMsgInfomation;
import com.mb.mci.common.db.derby.table.model.MciMsgMapping;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;
import com.mb.mci.common.transducer.loader.ExcelFileMessageFormBoxLoader;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.ibatis.binding.MapperRegistry;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.TransactionFactory;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @파일명 : DerbyTransduceUtil.java
 * @설명 : Derby DB유틸리티
 */
public class DerbyTransduceUtil implements TransduceUtil {
	private static Logger logger = LoggerFactory.getLogger(DerbyTransduceUtil.class);
	/**
	 * Set by whichever constructor ran and used by excelFileImport to open its session; it is
	 * package-private, not private.
	 */
	SqlSessionFactory sqlSessionFactory = null;
	
	/**
	 * SqlSessionFactory를 받는 생성자
	 * @param sqlSessionFactory
	 * @throws Exception
	 */
	public DerbyTransduceUtil(SqlSessionFactory sqlSessionFactory) throws Exception {
			// The given factory may already hold these mappers, and MyBatis's
			// MapperRegistry.addMapper throws a BindingException for a type it already knows, so
			// each one is added only when hasMapper reports it missing.
			MapperRegistry mr = sqlSessionFactory.getConfiguration().getMapperRegistry();
			if (!mr.hasMapper(MciMsgMappingMapper.class)) {
				mr.addMapper(MciMsgMappingMapper.class);
			}
			if (!mr.hasMapper(MciMsgInfomationMapper.class)) {
				mr.addMapper(MciMsgInfomationMapper.class);
			}
			if (!mr.hasMapper(MciMsgDataMapper.class)) {
				mr.addMapper(MciMsgDataMapper.class);
			}
			this.sqlSessionFactory = sqlSessionFactory;
	}
	
	/**
	 * datasource를 받는 생성자
	 * 
	 * @param ds
	 * @throws Exception
	 */
	public DerbyTransduceUtil(DataSource ds) throws Exception {
		// JdbcTransactionFactory makes the session's commit and rollback act directly on the JDBC
		// connection taken from ds.
		TransactionFactory transactionFactory = new JdbcTransactionFactory();
		Environment environment = new Environment("transducer", transactionFactory, ds);
		Configuration configuration = new Configuration(environment);
		// The configuration is brand new, so the three mappers can be added without the hasMapper
		// checks the other constructor needs.
		configuration.addMapper(MciMsgMappingMapper.class);
		configuration.addMapper(MciMsgInfomationMapper.class);
		configuration.addMapper(MciMsgDataMapper.class);
		sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}
	
	/* (non-Javadoc)
	 * @see com.mb.mci.common.transducer.db.TransduceUtil#excelFileImport(java.io.File)
	 */
	@Override
	public void excelFileImport(File file) throws Exception {
		
		// The workbook is loaded before any session is opened, so an exception from the loader
		// propagates with nothing written.
		ExcelFileMessageFormBoxLoader loader = new ExcelFileMessageFormBoxLoader();
		loader.setFile(file);
		MessageFormBox box = loader.formload();
		Set<String> keySet = box.keySet();

		// Passing false turns autocommit off: every insert below stays pending until the commit
		// after the loop, so one rollback can undo the whole import.
		SqlSession session = this.sqlSessionFactory.openSession(false);
		MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);
		MciMsgDataMapper dataMapper = session.getMapper(MciMsgDataMapper.class);
		
		try {
			
			for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
				String key = iterator.next();
				MessageForm form = box.get(key);
								
				Infomation infomation = form.getInfomation();
				RecordContext inContext = form.getInContext();
				RecordContext outContext = form.getOutContext();
				
				logger.debug("infomation : " + infomation);
				logger.debug("inContext : " + inContext);
				logger.debug("outContext : " + outContext);
				
				/*
				코멘트 : 트랜잭션의 정보를 가져옴 
				*/
				MciMsgInfomation record = new MciMsgInfomation();
				// Agent name, transaction code, direction and mode are copied again onto every
				// mapping and data row written for this form, tying those rows to this information
				// row.
				record.setAgentName(infomation.getAgentName());
				record.setTranCode(infomation.getTranCode());
				record.setTranDirection(infomation.getTranDirection());
				record.setTranMode(infomation.getTranMode());

				record.setChnTranCode(infomation.getChangeTranCode());
				record.setRedirAgentName(infomation.getRedirectionAgentName());
				record.setInType(infomation.getInType());
				record.setOutType(infomation.getOutType());
				record.setServiceName(infomation.getServiceName());
				record.setTranComment(infomation.getTranComment());
				record.setReserve(infomation.getReserve());

				// The mapper returns the affected row count; zero or less is treated as failure
				// just below.
				int resultInt = infoMapper.insertSelective(record);
				logger.debug(record.getChnTranCode() + " infomation 입력 결과 " + resultInt);
				
				/*
				 코멘트 : infomantion 삽입 실패시 루프를 중지하고 rollback함 
				 */
				if (resultInt <= 0) {
					logger.debug("Infomation 입력 실패 ");
					// This rollback also discards rows already written for earlier forms, since
					// they share the session; after the break, control still reaches the commit
					// below, which then has nothing pending.
					session.rollback();
					break;
				}
								
				// mapping
				MciMsgMapping mappingRecord = null;
				// data
				MciMsgData dataRecord = null;
								
				// Records are fetched by position from 1 through size inclusive; for example size
				// 3 writes records 1, 2 and 3, and size 0 writes none.
				for (int i = 1; i <= inContext.size(); i++) {
					Record r = inContext.getRecord(i);

					mappingRecord = new MciMsgMapping();
					mappingRecord.setAgentName(infomation.getAgentName());
					mappingRecord.setTranCode(infomation.getTranCode());
					mappingRecord.setTranDirection(infomation.getTranDirection());
					mappingRecord.setTranMode(infomation.getTranMode());
					mappingRecord.setMappingType("IN");
					mappingRecord.setNo(r.getNo());
					mappingRecord.setDivision(r.getDivision());
					mappingRecord.setNameKor(r.getNameKor());
					mappingRecord.setName(r.getName());
					mappingRecord.setRank(r.getRank());
					mappingRecord.setType(r.getType());
					mappingRecord.setLength(r.getLength());
					mappingRecord.setChildCount(r.getChildCount());
					mappingRecord.setCountNo(r.getCountNo());
					// The boolean required flag is stored as the string "Y" or "N".
					mappingRecord.setRequred(r.isRequired() ? "Y" : "N");
					mappingRecord.setFunction(r.getFunction());
					mappingRecord.setDefaultVal(r.getDefaultValue());
					// Unlike the information insert, this count is only logged; a zero result does
					// not stop the import, though an exception still reaches the catch block.
					resultInt = mappingMapper.insert(mappingRecord);
					logger.debug(mappingRecord.getNo() + " input 입력 결과 " + resultInt);
				}
				
				// equals is called on the in-type itself, so a null in-type throws
				// NullPointerException, which the catch block turns into a rollback of the whole
				// import.
				if (infomation.getInType().equals("VM-XML")) {
					dataRecord = new MciMsgData();
					dataRecord.setAgentName(infomation.getAgentName());
					dataRecord.setTranCode(infomation.getTranCode());
					dataRecord.setTranDirection(infomation.getTranDirection());
					dataRecord.setMappingType(infomation.getTranMode());
					dataRecord.setMappingType("IN");
					// For VM-XML the context's tmpData is stored whole as one data row, alongside
					// the per-record mapping rows.
					dataRecord.setData(inContext.getTmpData());
					resultInt = dataMapper.insert(dataRecord);
					logger.debug("input 입력 결과 " + resultInt);
				}

				// The OUT side repeats the IN steps with mapping type "OUT", over the same 1-based
				// positions.
				for (int i = 1; i <= outContext.size(); i++) {
					Record r = outContext.getRecord(i);

					mappingRecord = new MciMsgMapping();
					mappingRecord.setAgentName(infomation.getAgentName());
					mappingRecord.setTranCode(infomation.getTranCode());
					mappingRecord.setTranDirection(infomation.getTranDirection());
					mappingRecord.setTranMode(infomation.getTranMode());
					mappingRecord.setMappingType("OUT");
					mappingRecord.setNo(r.getNo());
					mappingRecord.setDivision(r.getDivision());
					mappingRecord.setNameKor(r.getNameKor());
					mappingRecord.setName(r.getName());
					mappingRecord.setRank(r.getRank());
					mappingRecord.setType(r.getType());
					mappingRecord.setLength(r.getLength());
					mappingRecord.setChildCount(r.getChildCount());
					mappingRecord.setCountNo(r.getCountNo());
					mappingRecord.setRequred(r.isRequired() ? "Y" : "N");
					mappingRecord.setFunction(r.getFunction());
					mappingRecord.setDefaultVal(r.getDefaultValue());
					resultInt = mappingMapper.insert(mappingRecord);
					logger.debug(mappingRecord.getNo() + " output 입력 결과 " + resultInt);
				}
				
				// A null out-type throws here just as a null in-type does above, rolling back
				// everything written so far.
				if (infomation.getOutType().equals("VM-XML")) {
					dataRecord = new MciMsgData();
					dataRecord.setAgentName(infomation.getAgentName());
					dataRecord.setTranCode(infomation.getTranCode());
					dataRecord.setTranDirection(infomation.getTranDirection());
					dataRecord.setMappingType(infomation.getTranMode());
					dataRecord.setMappingType("OUT");
					dataRecord.setData(outContext.getTmpData());
					resultInt = dataMapper.insert(dataRecord);
					logger.debug("output 입력 결과 " + resultInt);
				}

			}
			
			/*
			코멘트 : 모든 작업 성과하면 commit함 
			*/
			session.commit();

		} catch (Exception e) {
			// Any exception from the loop undoes all pending inserts and is rethrown unchanged;
			// the finally block closes the session whether the method commits, breaks or fails.
			logger.debug("rollback");
			session.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

}
