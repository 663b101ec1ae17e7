/*
 * Builds a MessageFormBox of message-form definitions read through three MyBatis mappers: one
 * information table, one mapping table and one data table. Either constructor ends with a session
 * factory that has all three mappers registered; formload then filters the information rows by
 * agentName, so setAgentName must be called before it. For each information row, the IN and OUT
 * mapping rows become Record objects in two RecordContexts keyed by record number. When a side's
 * type is "VM-XML", the matching data row's text is also attached to that context. formloadAll
 * does the same for every agent but skips the data table.
 */
package com.mb.mci.common.transducer.loader;

import com.mb.mci.common.db.derby.table.mapper.MciMsgDataMapper;
import com.mb.mci.common.db.derby.table.mapper.MciMsgInfomationMapper;
import com.mb.mci.common.db.derby.table.mapper.MciMsgMappingMapper;
import com.mb.mci.common.db.derby.table.model.MciMsgData;
import com.mb.mci.common.db.derby.table.model.MciMsgDataExample;
import com.mb.mci.common.db.derby.table.model.MciMsgInfomation;
import com.mb.mci.common.db.derby.table.model.MciMsgInfomationExample;
import com.mb.mci.common.db.derby.table.model.MciMsgMapping;
import com.mb.mci.common.db.derby.table.model.MciMsgMappingExample;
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
import org.apache.ibatis.transaction.managed.ManagedTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DerbyMessageFormBoxLoader implements MessageFormBoxLoader {
	private static Logger logger = LoggerFactory
			.getLogger(DerbyMessageFormBoxLoader.class);

	/**
	 * Set once by a constructor; every session opened from it can resolve the three mapper
	 * interfaces.
	 */
	SqlSessionFactory sqlSessionFactory;
	/**
	 * The only filter on the information query in formload. formloadAll ignores it.
	 */
	String agentName;

	public String getAgentName() {
		return agentName;
	}

	@Override
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public DerbyMessageFormBoxLoader(DataSource dataSource) {
		// With a managed transaction factory, MyBatis leaves commit and rollback to whatever owns
		// the data source's connections. This class only runs selects.
		ManagedTransactionFactory transactionFactory = new ManagedTransactionFactory();
		Environment environment = new Environment("transducer",
				transactionFactory, dataSource);
		Configuration configuration = new Configuration(environment);
		// All three mappers must be registered here, or session.getMapper in the load methods
		// fails with a MyBatis binding error.
		configuration.addMapper(MciMsgMappingMapper.class);
		configuration.addMapper(MciMsgInfomationMapper.class);
		configuration.addMapper(MciMsgDataMapper.class);
		sqlSessionFactory = new SqlSessionFactoryBuilder().build(configuration);
	}

	public DerbyMessageFormBoxLoader(SqlSessionFactory sqlSessionFactory) {
		// The factory may be shared and already know these mappers. MyBatis throws if the same
		// mapper type is added twice, so each one is added only when absent.
		if (!sqlSessionFactory.getConfiguration().getMapperRegistry()
				.hasMapper(MciMsgMappingMapper.class)) {
			sqlSessionFactory.getConfiguration().addMapper(
					MciMsgMappingMapper.class);
		}

		if (!sqlSessionFactory.getConfiguration().getMapperRegistry()
				.hasMapper(MciMsgInfomationMapper.class)) {
			sqlSessionFactory.getConfiguration().addMapper(
					MciMsgInfomationMapper.class);
		}

		if (!sqlSessionFactory.getConfiguration().getMapperRegistry()
				.hasMapper(MciMsgDataMapper.class)) {
			sqlSessionFactory.getConfiguration().addMapper(
					MciMsgDataMapper.class);
		}

		// The factory is kept as given, so the mapper registrations above also change the caller's
		// configuration.
		this.sqlSessionFactory = sqlSessionFactory;
	}

	@Override
	public MessageFormBox formload() {
		// Autocommit is off, but nothing is written, so the session is closed without a commit.
		SqlSession session = this.sqlSessionFactory.openSession(false);
		MciMsgInfomationMapper infoMapper = session
				.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session
				.getMapper(MciMsgMappingMapper.class);
		MciMsgDataMapper dataMapper = session.getMapper(MciMsgDataMapper.class);

		MciMsgInfomationExample infoExample = new MciMsgInfomationExample();
		MciMsgInfomationExample.Criteria infoCriteria = infoExample
				.createCriteria();
		// All criteria added to one Criteria object are combined with AND. Here there is only the
		// agent name.
		infoCriteria.andAgentNameEqualTo(agentName);
		MessageForm form = null;
		MessageFormBox box = new MessageFormBox();
		// Any exception in the query or the loop ends loading; it is logged and rethrown once the
		// session is closed, so the caller never gets a box missing forms.
		try {
			List<MciMsgInfomation> infomationList = infoMapper
					.selectByExample(infoExample);

			// Each information row yields exactly one form, in the order the query returns them.
			// An empty list gives an empty box.
			for (MciMsgInfomation mciMsgInfomation : infomationList) {
				form = new MessageForm();

				form.setInfomation(createInfomation(mciMsgInfomation));

				RecordContext inRecordContext = new RecordContext();
				RecordContext outRecordContext = new RecordContext();

				MciMsgMappingExample mappingIExample = new MciMsgMappingExample();
				MciMsgMappingExample.Criteria mappingICriteria = mappingIExample
						.createCriteria();
				// Mapping rows are matched to this form by agent, tran code and direction
				// together, plus the literal mapping type "IN".
				mappingICriteria.andAgentNameEqualTo(mciMsgInfomation
						.getAgentName());
				mappingICriteria.andTranCodeEqualTo(mciMsgInfomation
						.getTranCode());
				mappingICriteria.andTranDirectionEqualTo(mciMsgInfomation
						.getTranDirection());
				mappingICriteria.andMappingTypeEqualTo("IN");
				List<MciMsgMapping> mappingIList = mappingMapper
						.selectByExample(mappingIExample);

				logger.debug("{} size IN : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), mappingIList.size());

				Record inRecord = null;
				// Numeric columns are narrowed with shortValue(). A value outside the short range
				// wraps: for example, 40000 becomes 40000 - 65536 = -25536. A null column throws,
				// and that throw ends loading through the catch.
				for (MciMsgMapping mciMsgMapping : mappingIList) {
					inRecord = new Record();
					inRecord.setNo(mciMsgMapping.getNo().shortValue());
					inRecord.setDivision(mciMsgMapping.getDivision());
					inRecord.setNameKor(mciMsgMapping.getNameKor());
					inRecord.setName(mciMsgMapping.getName());
					inRecord.setRank(mciMsgMapping.getRank());
					inRecord.setType(mciMsgMapping.getType());
					inRecord.setLength(mciMsgMapping.getLength().shortValue());
					inRecord.setChildCount(mciMsgMapping.getChildCount()
							.shortValue());
					inRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
					// Only the exact string "Y" marks a record required. "y", "N" or any other
					// value gives false, and a null value throws.
					inRecord.setRequired((mciMsgMapping.getRequred()
							.equals("Y")));
					inRecord.setFunction(mciMsgMapping.getFunction());
					inRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
					// Records are keyed by their narrowed number, so two rows whose numbers wrap
					// to the same short value share a key.
					inRecordContext.put(inRecord.getNo(), inRecord);
				}

				// The comparison is case-sensitive, and a null in type throws. In the VM-XML case
				// the mapping records above are still kept; the data text is added alongside them.
				if (mciMsgInfomation.getInType().equals("VM-XML")) {
					MciMsgDataExample mappingTiExample = new MciMsgDataExample();
					MciMsgDataExample.Criteria mappingTiCriteria = mappingTiExample
							.createCriteria();
					mappingTiCriteria
							.andAgentNameEqualTo(mciMsgInfomation
									.getAgentName());
					mappingTiCriteria.andTranCodeEqualTo(mciMsgInfomation
							.getTranCode());
					mappingTiCriteria
							.andTranDirectionEqualTo(mciMsgInfomation
									.getTranDirection());
					mappingTiCriteria.andMappingTypeEqualTo("IN");
					// A single row is expected. If none matches, get(0) throws and loading stops
					// through the catch below.
					MciMsgData mciMsgData = dataMapper
							.selectByExample(mappingTiExample).get(0);
					// The byte count uses the platform default charset, so the logged size can
					// differ from the character count.
					logger.debug("{} size IN : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), "VM-XML " + mciMsgData.getData().getBytes().length);
					inRecordContext.setTmpData(mciMsgData.getData());
				}

				// Same query as the IN side but with mapping type "OUT", so each form gets
				// separate input and output layouts.
				MciMsgMappingExample mappingOExample = new MciMsgMappingExample();
				MciMsgMappingExample.Criteria mappingOCriteria = mappingOExample
						.createCriteria();
				mappingOCriteria.andAgentNameEqualTo(mciMsgInfomation
						.getAgentName());
				mappingOCriteria.andTranCodeEqualTo(mciMsgInfomation
						.getTranCode());
				mappingOCriteria.andTranDirectionEqualTo(mciMsgInfomation
						.getTranDirection());
				mappingOCriteria.andMappingTypeEqualTo("OUT");
				List<MciMsgMapping> mappingOList = mappingMapper
						.selectByExample(mappingOExample);

				logger.debug("{} size OUT : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), mappingOList.size());

				Record outRecord = null;
				// Built the same way as the IN records, with the same narrowing, the same
				// case-sensitive "Y" test and the same keying by number.
				for (MciMsgMapping mciMsgMapping : mappingOList) {
					outRecord = new Record();
					outRecord.setNo(mciMsgMapping.getNo().shortValue());
					outRecord.setDivision(mciMsgMapping.getDivision());
					outRecord.setNameKor(mciMsgMapping.getNameKor());
					outRecord.setName(mciMsgMapping.getName());
					outRecord.setRank(mciMsgMapping.getRank());
					outRecord.setType(mciMsgMapping.getType());
					outRecord.setLength(mciMsgMapping.getLength().shortValue());
					outRecord.setChildCount(mciMsgMapping.getChildCount()
							.shortValue());
					outRecord.setCountNo(mciMsgMapping.getCountNo()
							.shortValue());
					outRecord.setRequired((mciMsgMapping.getRequred()
							.equals("Y")));
					outRecord.setFunction(mciMsgMapping.getFunction());
					outRecord.setDefaultValue(mciMsgMapping.getDefaultVal());

					outRecordContext.put(outRecord.getNo(), outRecord);
				}

				// The output data lookup mirrors the input one. No match throws from get(0), and
				// with several matches only the first row in query order is used.
				if (mciMsgInfomation.getOutType().equals("VM-XML")) {
					MciMsgDataExample mappingToExample = new MciMsgDataExample();
					MciMsgDataExample.Criteria mappingToCriteria = mappingToExample
							.createCriteria();
					mappingToCriteria.andAgentNameEqualTo(mciMsgInfomation
							.getAgentName());
					mappingToCriteria.andTranCodeEqualTo(mciMsgInfomation
							.getTranCode());
					mappingToCriteria
							.andTranDirectionEqualTo(mciMsgInfomation
									.getTranDirection());
					mappingToCriteria.andMappingTypeEqualTo("OUT");
					MciMsgData mciMsgData = dataMapper
							.selectByExample(mappingToExample).get(0);
					logger.debug("{} size Out : {} ", mciMsgInfomation.getTranDirection() + mciMsgInfomation.getTranCode(), "VM-XML " + mciMsgData.getData().getBytes().length);
					outRecordContext.setTmpData(mciMsgData.getData());
				}

				// Both contexts are attached only after they are fully filled, so a form that
				// fails partway is never put in the box.
				form.setInContext(inRecordContext);
				form.setOutContext(outRecordContext);
				// Forms are added one at a time, so after an exception earlier forms exist only in
				// this local box, which is never returned.
				box.put(form);
				logger.debug("put " + form.getTransCode());
			}

		} catch (Exception e) {
			// The exception is logged and rethrown unchanged. The finally block closes the session
			// whether loading succeeded or failed.
			logger.error("error", e);
			throw e;
		} finally {
			session.close();
		}
		// Reached only when every form loaded without an exception.
		return box;
	}

	/**
	 * Loads forms for every agent, with no filter on agent name. Unlike formload, it reads no
	 * VM-XML data, so tmpData is never set, and it has no try/finally: the session is closed before
	 * the box is returned.
	 */
	public MessageFormBox formloadAll() {
		SqlSession session = this.sqlSessionFactory.openSession(false);
		MciMsgInfomationMapper infoMapper = session
				.getMapper(MciMsgInfomationMapper.class);
		MciMsgMappingMapper mappingMapper = session
				.getMapper(MciMsgMappingMapper.class);

		// An example with no criteria selects every information row, across all agents.
		MciMsgInfomationExample infoExample = new MciMsgInfomationExample();
		List<MciMsgInfomation> infomationList = infoMapper
				.selectByExample(infoExample);
		MessageForm form = null;
		MessageFormBox box = new MessageFormBox();

		for (MciMsgInfomation mciMsgInfomation : infomationList) {
			form = new MessageForm();

			form.setInfomation(createInfomation(mciMsgInfomation));

			RecordContext inRecordContext = new RecordContext();
			RecordContext outRecordContext = new RecordContext();

			MciMsgMappingExample mappingIExample = new MciMsgMappingExample();
			MciMsgMappingExample.Criteria mappingICriteria = mappingIExample
					.createCriteria();
			mappingICriteria.andAgentNameEqualTo(mciMsgInfomation
					.getAgentName());
			mappingICriteria.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
			mappingICriteria.andTranDirectionEqualTo(mciMsgInfomation
					.getTranDirection());
			mappingICriteria.andMappingTypeEqualTo("IN");
			List<MciMsgMapping> mappingIList = mappingMapper
					.selectByExample(mappingIExample);

			// Unlike formload, the log line does not say which form the count belongs to.
			logger.debug("size I : " + mappingIList.size());

			Record inRecord = null;
			// Built the same way as the records in formload, with the same narrowing, the same "Y"
			// test and the same keying by number.
			for (MciMsgMapping mciMsgMapping : mappingIList) {
				inRecord = new Record();
				inRecord.setNo(mciMsgMapping.getNo().shortValue());
				inRecord.setDivision(mciMsgMapping.getDivision());
				inRecord.setNameKor(mciMsgMapping.getNameKor());
				inRecord.setName(mciMsgMapping.getName());
				inRecord.setRank(mciMsgMapping.getRank());
				inRecord.setType(mciMsgMapping.getType());
				inRecord.setLength(mciMsgMapping.getLength().shortValue());
				inRecord.setChildCount(mciMsgMapping.getChildCount()
						.shortValue());
				inRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
				inRecord.setRequired((mciMsgMapping.getRequred().equals("Y")));
				inRecord.setFunction(mciMsgMapping.getFunction());
				inRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
				inRecordContext.put(inRecord.getNo(), inRecord);
			}

			MciMsgMappingExample mappingOExample = new MciMsgMappingExample();
			MciMsgMappingExample.Criteria mappingOCriteria = mappingOExample
					.createCriteria();
			mappingOCriteria.andAgentNameEqualTo(mciMsgInfomation
					.getAgentName());
			mappingOCriteria
					.andTranCodeEqualTo(mciMsgInfomation.getTranCode());
			mappingOCriteria.andTranDirectionEqualTo(mciMsgInfomation
					.getTranDirection());
			mappingOCriteria.andMappingTypeEqualTo("OUT");
			List<MciMsgMapping> mappingOList = mappingMapper
					.selectByExample(mappingOExample);

			logger.debug("size O : " + mappingOList.size());

			Record outRecord = null;
			// OUT records are built like the IN ones and go into their own context.
			for (MciMsgMapping mciMsgMapping : mappingOList) {
				outRecord = new Record();
				outRecord.setNo(mciMsgMapping.getNo().shortValue());
				outRecord.setDivision(mciMsgMapping.getDivision());
				outRecord.setNameKor(mciMsgMapping.getNameKor());
				outRecord.setName(mciMsgMapping.getName());
				outRecord.setRank(mciMsgMapping.getRank());
				outRecord.setType(mciMsgMapping.getType());
				outRecord.setLength(mciMsgMapping.getLength().shortValue());
				outRecord.setChildCount(mciMsgMapping.getChildCount()
						.shortValue());
				outRecord.setCountNo(mciMsgMapping.getCountNo().shortValue());
				outRecord.setRequired((mciMsgMapping.getRequred().equals("Y")));
				outRecord.setFunction(mciMsgMapping.getFunction());
				outRecord.setDefaultValue(mciMsgMapping.getDefaultVal());
				outRecordContext.put(outRecord.getNo(), outRecord);
			}

			form.setInContext(inRecordContext);
			form.setOutContext(outRecordContext);
			box.put(form);
			logger.debug("put " + form.getTransCode());
			// Empties the session's local cache after each form, so cached query results from
			// earlier forms do not pile up while all agents are loaded.
			session.clearCache();
		}
		session.close();

		return box;
	}

	/**
	 * Shared by both load methods. It copies the information row field by field; only the change
	 * tran code and redirection agent name are renamed on the way.
	 */
	private Infomation createInfomation(MciMsgInfomation mciMsgInfomation) {
		Infomation infomation = new Infomation();
		infomation.setAgentName(mciMsgInfomation.getAgentName());
		infomation.setTranCode(mciMsgInfomation.getTranCode());
		infomation.setTranDirection(mciMsgInfomation.getTranDirection());
		infomation.setTranMode(mciMsgInfomation.getTranMode());
		infomation.setChangeTranCode(mciMsgInfomation.getChnTranCode());
		infomation.setRedirectionAgentName(mciMsgInfomation
				.getRedirAgentName());
		infomation.setInType(mciMsgInfomation.getInType());
		infomation.setOutType(mciMsgInfomation.getOutType());
		infomation.setServiceName(mciMsgInfomation.getServiceName());
		infomation.setTranComment(mciMsgInfomation.getTranComment());
		infomation.setReserve(mciMsgInfomation.getReserve());
		return infomation;
	}

}
