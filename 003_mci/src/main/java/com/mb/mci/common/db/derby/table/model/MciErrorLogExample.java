/*
 * Carries filter conditions for the error log example methods. Its Criteria offers only an
 * equality test on ADAPTOR_NAME, so adaptor name is the only column this class can filter on.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects MciErrorLog rows for the MciErrorLogMapper example methods.
 */
public class MciErrorLogExample extends BaseExample<MciErrorLogExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andAdaptorNameEqualTo(String value) {
            // ADAPTOR_NAME must match the column in the provider's spec list.
            return addCriterion("ADAPTOR_NAME =", value);
        }
    }
}
