/*
 * Collects filter conditions for the FTP log example calls. Criteria adds equality on
 * ADAPTOR_NAME, the one column this class can filter by.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects MciFtpLog rows for the MciFtpLogMapper example methods.
 */
public class MciFtpLogExample extends BaseExample<MciFtpLogExample.Criteria> {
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
