/*
 * Holds conditions for the online log example methods. Its Criteria supports only ADAPTOR_NAME
 * equality, so any other filter needs a new method here.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects MciOnlineLog rows for the MciOnlineLogMapper example methods.
 */
public class MciOnlineLogExample extends BaseExample<MciOnlineLogExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andAdaptorNameEqualTo(String value) {
            // Returns Criteria so that further conditions can chain.
            return addCriterion("ADAPTOR_NAME =", value);
        }
    }
}
