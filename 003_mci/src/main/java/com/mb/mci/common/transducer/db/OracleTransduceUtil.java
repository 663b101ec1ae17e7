/*
 * Imports message-conversion definitions from an Excel workbook into three Oracle-side tables via
 * MyBatis mappers. Both constructors produce a SqlSessionFactory with the information, mapping and
 * data mappers registered. excelFileImport loads every MessageForm from the file, then for each
 * form inserts an information row, a mapping row for every IN and OUT record, and a data row for
 * each side typed "VM-XML". The inserts run in one non-autocommit session, committed once after
 * the loop or rolled back when an exception escapes it.
 */
package com.mb.mci.common.transducer.db;

import com.mb.mci.common.db.oracle.table.mapper.MciMsgDataMapper;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.oracle.table.model.MciMsgData;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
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
 * @파일명 : OracleTransduceUtil.java
 * @설명 : Oracle DB유틸
 * 
 */
public class OracleTransduceUtil implements TransduceUtil {
	
	private static Logger logger = LoggerFactory.getLogger(OracleTransduceUtil.class);
	/**
	 * Holds the factory built or received by a constructor; excelFileImport opens its only session
	 * from it.
	 */
	SqlSessionFactory sqlSessionFactory = null;
	

	/**
	 * SqlSessionFactory를 받는 생성자
	 * @param sqlSessionFactory
	 * @throws Exception
	 */
	public OracleTransduceUtil(SqlSessionFactory sqlSessionFactory) throws Exception {
		
			// Mappers are registered only when absent because MyBatis's MapperRegistry.addMapper
			// throws a BindingException for a type already known, which would happen when the same
			// factory serves several instances.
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
			// The field is assigned last, after every mapper has been registered successfully.
			this.sqlSessionFactory = sqlSessionFactory;
	}

	
	/**
	 * datasource를 받는 생성자
	 * @param ds
	 * @throws Exception
	 */
	public OracleTransduceUtil(DataSource ds) throws Exception {
		// With JdbcTransactionFactory the session commits and rolls back on the JDBC connection
		// obtained from ds itself.
		TransactionFactory transactionFactory = new JdbcTransactionFactory();
		Environment environment = new Environment("transducer", transactionFactory, ds);
		Configuration configuration = new Configuration(environment);
		// This configuration was just created, so the mappers cannot already be present and are
		// added without checks.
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
		
		// The loader reads the workbook completely before the session is opened; a loading
		// exception leaves the database untouched.
		ExcelFileMessageFormBoxLoader loader = new ExcelFileMessageFormBoxLoader();
		loader.setFile(file);
		
		MessageFormBox box = loader.formload();
		Set<String> keySet = box.keySet();

		// Autocommit is off, so each insert stays pending until the single commit after the loop,
		// or until a rollback discards it.
		SqlSession session = this.sqlSessionFactory.openSession(false);
		// All three mappers come from this one session, keeping the three tables in a single
		// transaction.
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
				코멘트 : infomation 정보 
				*/

				MciMsgInfomation record = new MciMsgInfomation();
				// The four identity values set first reappear on every mapping and data row of
				// this form, linking them to this information row.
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

				// The returned row count decides below whether to abandon the import; zero or less
				// counts as failure.
				int resultInt = infoMapper.insertSelective(record);
				logger.debug(record.getChnTranCode() + " infomation 입력 결과 " + resultInt);
				
				/*
				 코멘트 : infomantion 삽입 실패시 루프를 중지하고 rollback함 
				 */
				if (resultInt <= 0) {
					logger.debug("Infomation 입력 실패 ");
					// Because the session is shared, this rollback also removes rows written for
					// earlier forms; the loop then exits and the commit below runs with nothing
					// left to commit.
					session.rollback();
					break;
				}
								
				// mapping
				MciMsgMapping mappingRecord = null;
				MciMsgData dataRecord = null;
								
				// Positions run from 1 to size inclusive: a context of size 2 yields records 1 and
				// 2, and an empty one yields no mapping rows.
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
					// The required flag is written as "Y" when true and "N" otherwise.
					mappingRecord.setRequred(r.isRequired() ? "Y" : "N");
					mappingRecord.setFunction(r.getFunction());
					mappingRecord.setDefaultVal(r.getDefaultValue());
					// This row count is only logged, so a zero result does not stop the import;
					// only an exception reaches the catch block.
					resultInt = mappingMapper.insert(mappingRecord);
					logger.debug(mappingRecord.getNo() + " input 입력 결과 " + resultInt);
				}
				
				// Calling equals on the in-type means a null in-type throws NullPointerException,
				// and the catch block then rolls back the whole import.
				if (infomation.getInType().equals("VM-XML")) {
					dataRecord = new MciMsgData();
					dataRecord.setAgentName(infomation.getAgentName());
					dataRecord.setTranCode(infomation.getTranCode());
					dataRecord.setTranDirection(infomation.getTranDirection());
					dataRecord.setMappingType(infomation.getTranMode());
					dataRecord.setMappingType("IN");
					// The context's tmpData is saved unchanged as a single data row for the VM-XML
					// in-side.
					dataRecord.setData(inContext.getTmpData());
					resultInt = dataMapper.insert(dataRecord);
					logger.debug("input 입력 결과 " + resultInt);
				}

				// Output records follow the same 1-based loop as input, tagged "OUT" instead of
				// "IN".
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
				
				// As with the in-type, a null out-type throws here and everything pending is
				// rolled back.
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
			코멘트 : 모든 작업이 성공했을시 commit 
			*/
			session.commit();

		} catch (Exception e) {
			// Pending inserts are rolled back and the original exception is rethrown; finally
			// closes the session on every path, including the early break.
			logger.debug("rollback");
			session.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

}
