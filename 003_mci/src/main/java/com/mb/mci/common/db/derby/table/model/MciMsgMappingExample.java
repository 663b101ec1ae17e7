/*
 * Holds the filter for the field-mapping example methods. Criteria adds equality tests on
 * AGENT_NAME, TRAN_CODE, TRAN_DIRECTION and MAPPING_TYPE, four of the table's five key columns.
 * With no condition on NOO, a query that sets all four still returns every numbered field of that
 * mapping.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects MciMsgMapping rows for the MciMsgMappingMapper example methods.
 */
public class MciMsgMappingExample extends BaseExample<MciMsgMappingExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andAgentNameEqualTo(String value) {
            return addCriterion("AGENT_NAME =", value);
        }

        public Criteria andTranCodeEqualTo(String value) {
            return addCriterion("TRAN_CODE =", value);
        }

        public Criteria andTranDirectionEqualTo(String value) {
            return addCriterion("TRAN_DIRECTION =", value);
        }

        /**
         * Chained after the three tests above, this narrows the result to one mapping type.
         */
        public Criteria andMappingTypeEqualTo(String value) {
            return addCriterion("MAPPING_TYPE =", value);
        }
    }
}
