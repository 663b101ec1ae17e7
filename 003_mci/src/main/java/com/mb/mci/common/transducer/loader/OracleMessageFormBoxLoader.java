/*
 * Reads message form definitions from three Oracle tables through MyBatis mappers and assembles
 * them into a MessageFormBox. For each information row, the loader queries that row's IN and OUT
 * mapping rows and turns each one into a Record. Each Record is stored in a RecordContext keyed by
 * its record number. Both contexts and an Infomation copy are then attached to a new MessageForm,
 * which goes into the box. When a side's type is VM-XML, formload also fetches a stored data text
 * for that side into its context, and it relies on agentName having been set because it filters on
 * it.
 */
package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.db.oracle.table.mapper.MciMsgDataMapper;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.oracle.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.oracle.table.model.MciMsgData;
import com.mb.mci.common.db.oracle.table.model.MciMsgDataExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomation;
import com.mb.mci.common.db.oracle.table.model.MciMsgInfomationExample;
import com.mb.mci.common.db.oracle.table.model.MciMsgMapping;
import com.mb.mci.common.db.oracle.table.model.MciMsgMappingExample;
import com.mb.mci.common.transducer.form.Infomation;
import com.mb.mci.common.transducer.form.MessageForm;
import com.mb.mci.common.transducer.form.MessageFormBox;
import com.mb.mci.common.transducer.form.Record;
import com.mb.mci.common.transducer.form.RecordContext;

import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.TransactionFactory;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleMessageFormBoxLoader implements MessageFormBoxLoader {
	private static Logger logger = LoggerFactory.getLogger(OracleMessageFormBoxLoader.class);

	/**
	 * Shared by both load methods. Each call opens its own session from it and closes it before
	 * returning, so the loader holds no open session between calls.
	 */
	SqlSessionFactory sqlSessionFactory;

	/**
	 * Filter value for formload only; formloadAll ignores it. Set it through setAgentName before
	 * calling formload.
	 */
	String agentName;

	public String getAgentName() {
		return agentName;
	}

	@Override
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	/**
	 * Builds a standalone MyBatis setup over the given DataSource: JDBC-managed transactions, an
	 * environment named "transducer", and a configuration holding just the three mappers this
	 * class uses.
	 */
	public OracleMessageFormBoxLoader(DataSource dataSource) {
		TransactionFactory transactionFactory = new JdbcTransactionFactory();
		Environment environment = new Environment("transducer", transactionFactory, dataSource);
		Configuration configuration = new Configuration(environment);
		configuration.addMapper(MciMsgMappingMapper.class);
		configuration.addMapper(MciMsgInfomationMapper.class);
		configuration.addMapper(MciMsgDataMapper.class);
		this.sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}

	/**
	 * Reuses a factory that may be shared with other code. Each mapper is added only when absent
	 * because MyBatis rejects registering the same mapper type twice. These checks let this
	 * constructor run on a factory that already has them, or be called more than once on the same
	 * factory.
	 */
	public OracleMessageFormBoxLoader(SqlSessionFactory sqlSessionFactory) {
		if (!sqlSessionFactory.getConfiguration().getMapperRegistry().hasMapper(MciMsgMappingMapper.class))
			sqlSessionFactory.getConfiguration().addMapper(MciMsgMappingMapper.class);
		if (!sqlSessionFactory.getConfiguration().getMapperRegistry().hasMapper(MciMsgInfomationMapper.class))
			sqlSessionFactory.getConfiguration().addMapper(MciMsgInfomationMapper.class);
		if (!sqlSessionFactory.getConfiguration().getMapperRegistry().hasMapper(MciMsgDataMapper.class))
			sqlSessionFactory.getConfiguration().addMapper(MciMsgDataMapper.class);
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * Builds forms for every information row whose agent name equals agentName; an empty result
	 * gives an empty box. Each form's mapping queries use the agent name, transaction code and
	 * direction of its own information row, so each form gets only that transaction's records.
	 */
	@Override
	public MessageFormBox formload() {
		// Auto-commit is off, but the method only selects and never commits. Closing the session
		// in the finally block releases the connection.
		SqlSession session = this.sqlSessionFactory.openSession(false);
		MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);
		MciMsgDataMapper dataMapper = session.getMapper(MciMsgDataMapper.class);

		MciMsgInfomationExample infoExample = new MciMsgInfomationExample();
		MciMsgInfomationExample.Criteria infoCriteria = infoExample.createCriteria();
		infoCriteria.andAgentNameEqualTo(agentName);

		MessageForm form = null;
		MessageFormBox box = new MessageFormBox();
		// Any failure in the query or the loop ends it. The error is logged and rethrown after the
		// session is closed, so no box missing forms is returned.
		try {
			List<MciMsgInfomation> infomationList = infoMapper.selectByExample(infoExample);
			for (MciMsgInfomation mciMsgInfomation : infomationList) {
				form = new MessageForm();
				form.setInfomation(createInfomation(mciMsgInfomation));
				RecordContext inRecordContext = new RecordContext();
				RecordContext outRecordContext = new RecordContext();
	
				MciMsgMappingExample mappingIExample = new MciMsgMappingExample();
				MciMsgMappingExample.Criteria mappingICriteria = mappingIExample.createCriteria();
				mappingICriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
				mappingICriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
				mappingICriteria.andTranDirectionEqualTo(mciMsgInfomation.getTranDirection());
				// The literals "IN" and "OUT" select the two sides of one transaction. The OUT
				// query below is identical except for this value.
				mappingICriteria.andMappingTypeEqualTo("IN");
				List<MciMsgMapping> mappingIList = mappingMapper.selectByExample(mappingIExample);
				logger.debug("{} size IN : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), mappingIList.size());
				Record inRecord = null;
	
				for (MciMsgMapping mciMsgMapping : mappingIList) {
					inRecord = new Record();
					// shortValue narrows without a range check: numbers outside -32768..32767
					// wrap, so 40000 becomes -25536. A null number, length, child count or count
					// number throws a NullPointerException, which ends the whole load.
					inRecord.setNo(mciMsgMapping.getNo().shortValue());
					inRecord.setDivision(mciMsgMapping.getDivision());
					inRecord.setNameKor(mciMsgMapping.getNameKor());
					inRecord.setName(mciMsgMapping.getName());
					inRecord.setRank(mciMsgMapping.getRank());
					inRecord.setType(mciMsgMapping.getType());
					inRecord.setLength(mciMsgMapping.getLength().shortValue());
					inRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
					inRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
					// Only the exact string "Y" marks a record required. "y", "N" or any other
					// value gives false, and a null value throws.
					inRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
					inRecord.setFunction(mciMsgMapping.getFunction());
					inRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
					// Records are keyed by their narrowed number, so two mapping rows whose
					// numbers narrow to the same short share one key.
					inRecordContext.put(inRecord.getNo(), inRecord);
				}
				// The type comparison throws if the column is null. Only VM-XML sides get stored
				// data; other types keep a context built purely from mapping rows.
				if (mciMsgInfomation.getInType().equals("VM-XML")) {
					MciMsgDataExample mappingTiExample = new MciMsgDataExample();
					MciMsgDataExample.Criteria mappingTiCriteria = mappingTiExample.createCriteria();
					mappingTiCriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
					mappingTiCriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
					mappingTiCriteria.andTranDirectionEqualTo(mciMsgInfomation.getTranDirection());
					mappingTiCriteria.andMappingTypeEqualTo("IN");
					// get(0) throws IndexOutOfBoundsException when no data row matches, and only
					// the first row is used if several match. When it throws, the catch below logs
					// and rethrows.
					MciMsgData mciMsgData = dataMapper.selectByExample(mappingTiExample).get(0);
					// The logged size is the byte count of the text in the platform default
					// charset, not its character count.
					logger.debug("{} size IN : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), "VM-XML " + mciMsgData.getData().getBytes().length);
					inRecordContext.setTmpData(mciMsgData.getData());
				}
				// The OUT side repeats the IN steps with its own query, records and optional
				// VM-XML data. Any change to how records are built must be made in both loops here
				// and in both loops of formloadAll.
				MciMsgMappingExample mappingOExample = new MciMsgMappingExample();
				MciMsgMappingExample.Criteria mappingOCriteria = mappingOExample.createCriteria();
				mappingOCriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
				mappingOCriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
				mappingOCriteria.andTranDirectionEqualTo(mciMsgInfomation.getTranDirection());
				mappingOCriteria.andMappingTypeEqualTo("OUT");
				List<MciMsgMapping> mappingOList = mappingMapper.selectByExample(mappingOExample);
				logger.debug("{} size OUT : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), mappingOList.size());
				Record outRecord = null;
	
				for (MciMsgMapping mciMsgMapping : mappingOList) {
					outRecord = new Record();
					outRecord.setNo(mciMsgMapping.getNo().shortValue());
					outRecord.setDivision(mciMsgMapping.getDivision());
					outRecord.setNameKor(mciMsgMapping.getNameKor());
					outRecord.setName(mciMsgMapping.getName());
					outRecord.setRank(mciMsgMapping.getRank());
					outRecord.setType(mciMsgMapping.getType());
					outRecord.setLength(mciMsgMapping.getLength().shortValue());
					outRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
					outRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
					outRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
					outRecord.setFunction(mciMsgMapping.getFunction());
					outRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
					outRecordContext.put(outRecord.getNo(), outRecord);
				}
				if (mciMsgInfomation.getOutType().equals("VM-XML")) {
					MciMsgDataExample mappingToExample = new MciMsgDataExample();
					MciMsgDataExample.Criteria mappingToCriteria = mappingToExample.createCriteria();
					mappingToCriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
					mappingToCriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
					mappingToCriteria.andTranDirectionEqualTo(mciMsgInfomation.getTranDirection());
					mappingToCriteria.andMappingTypeEqualTo("OUT");
					MciMsgData mciMsgData = dataMapper.selectByExample(mappingToExample).get(0);
					logger.debug("{} size Out : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), "VM-XML " + mciMsgData.getData().getBytes().length);
					outRecordContext.setTmpData(mciMsgData.getData());
				}
				form.setInContext(inRecordContext);
				form.setOutContext(outRecordContext);
				box.put(form);
				logger.debug("put " + form.getTransCode());
			}
		} catch (Exception e) {
			logger.error("error", e);
			// Rethrowing the caught Exception compiles without a throws clause because the try
			// body throws only unchecked exceptions. Callers therefore see the original runtime
			// exception unchanged.
			throw e;
		} finally {
			session.close();
		}
		return box;
	}

	/**
	 * Loads forms for every agent, ignoring agentName. It never reads VM-XML data, so no context
	 * here gets stored data. Any exception propagates to the caller after the session is closed.
	 */
	public MessageFormBox formloadAll() {
		SqlSession session = this.sqlSessionFactory.openSession(false);
		MessageFormBox box = new MessageFormBox();
		try {
			MciMsgInfomationMapper infoMapper = session.getMapper(MciMsgInfomationMapper.class);
			MciMsgMappingMapper mappingMapper = session.getMapper(MciMsgMappingMapper.class);

			// An example with no criteria selects every information row, so agentName plays no
			// part here.
			MciMsgInfomationExample infoExample = new MciMsgInfomationExample();
			List<MciMsgInfomation> infomationList = infoMapper.selectByExample(infoExample);

			MessageForm form = null;
			for (MciMsgInfomation mciMsgInfomation : infomationList) {
				form = new MessageForm();
				form.setInfomation(createInfomation(mciMsgInfomation));
				RecordContext inRecordContext = new RecordContext();
				RecordContext outRecordContext = new RecordContext();

				MciMsgMappingExample mappingIExample = new MciMsgMappingExample();
				MciMsgMappingExample.Criteria mappingICriteria = mappingIExample.createCriteria();
				mappingICriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
				mappingICriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
				mappingICriteria.andTranDirectionEqualTo(mciMsgInfomation.getTranDirection());
				mappingICriteria.andMappingTypeEqualTo("IN");
				List<MciMsgMapping> mappingIList = mappingMapper.selectByExample(mappingIExample);

				// Unlike formload, these debug lines carry no direction and transaction code
				// prefix, so the counts cannot be matched to a form except through the following
				// "put" line.
				logger.debug("size I : " + mappingIList.size());
				Record inRecord = null;
				for (MciMsgMapping mciMsgMapping : mappingIList) {
					inRecord = new Record();
					inRecord.setNo(mciMsgMapping.getNo().shortValue());
					inRecord.setDivision(mciMsgMapping.getDivision());
					inRecord.setNameKor(mciMsgMapping.getNameKor());
					inRecord.setName(mciMsgMapping.getName());
					inRecord.setRank(mciMsgMapping.getRank());
					inRecord.setType(mciMsgMapping.getType());
					inRecord.setLength(mciMsgMapping.getLength().shortValue());
					inRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
					inRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
					inRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
					inRecord.setFunction(mciMsgMapping.getFunction());
					inRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
					inRecordContext.put(inRecord.getNo(), inRecord);
				}
				MciMsgMappingExample mappingOExample = new MciMsgMappingExample();
				MciMsgMappingExample.Criteria mappingOCriteria = mappingOExample.createCriteria();
				mappingOCriteria.andAgentNameEqualTo(mciMsgInfomation.getAgentName());
				mappingOCriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
				mappingOCriteria.andTranDirectionEqualTo(mciMsgInfomation.getTranDirection());
				mappingOCriteria.andMappingTypeEqualTo("OUT");
				List<MciMsgMapping> mappingOList = mappingMapper.selectByExample(mappingOExample);

				logger.debug("size O : " + mappingOList.size());
				Record outRecord = null;
				for (MciMsgMapping mciMsgMapping : mappingOList) {
					outRecord = new Record();
					outRecord.setNo(mciMsgMapping.getNo().shortValue());
					outRecord.setDivision(mciMsgMapping.getDivision());
					outRecord.setNameKor(mciMsgMapping.getNameKor());
					outRecord.setName(mciMsgMapping.getName());
					outRecord.setRank(mciMsgMapping.getRank());
					outRecord.setType(mciMsgMapping.getType());
					outRecord.setLength(mciMsgMapping.getLength().shortValue());
					outRecord.setChildCount(mciMsgMapping.getChildCount().shortValue());
					outRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
					outRecord.setRequired(mciMsgMapping.getRequred().equals("Y"));
					outRecord.setFunction(mciMsgMapping.getFunction());
					outRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
					outRecordContext.put(outRecord.getNo(), outRecord);
				}

				form.setInContext(inRecordContext);
				form.setOutContext(outRecordContext);
				box.put(form);

				logger.debug("put " + form.getTransCode());
				// Clears the session's local query cache after each form. Cached results of
				// earlier mapping queries therefore do not pile up while the loop runs over every
				// agent's rows.
				session.clearCache();
			}
		} finally {
			session.close();
		}
		return box;
	}

	/**
	 * Copies the information row's columns into the form's Infomation one to one; only the names
	 * differ for the change transaction code and the redirection agent name. Nothing is checked or
	 * defaulted, so null columns stay null.
	 */
	private Infomation createInfomation(MciMsgInfomation mciMsgInfomation) {
		Infomation infomation = new Infomation();
		infomation.setAgentName(mciMsgInfomation.getAgentName());
		infomation.setTranCode(mciMsgInfomation.getTranCode());
		infomation.setTranDirection(mciMsgInfomation.getTranDirection());
		infomation.setTranMode(mciMsgInfomation.getTranMode());
		infomation.setChangeTranCode(mciMsgInfomation.getChnTranCode());
		infomation.setRedirectionAgentName(mciMsgInfomation.getRedirAgentName());
		infomation.setInType(mciMsgInfomation.getInType());
		infomation.setOutType(mciMsgInfomation.getOutType());
		infomation.setServiceName(mciMsgInfomation.getServiceName());
		infomation.setTranComment(mciMsgInfomation.getTranComment());
		infomation.setReserve(mciMsgInfomation.getReserve());
		return infomation;
	}
}
