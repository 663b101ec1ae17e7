/*
 * Collects WHERE conditions for the scheduler example methods. Criteria tests only ADAPTOR_NAME
 * equality, so a filter matches schedules by adaptor rather than by the SCHE_NAME key.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects MciScheduler rows for the MciSchedulerMapper example methods.
 */
public class MciSchedulerExample extends BaseExample<MciSchedulerExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andAdaptorNameEqualTo(String value) {
            // The value is passed apart from the column-and-operator text, and returning Criteria
            // lets calls chain.
            return addCriterion("ADAPTOR_NAME =", value);
        }
    }
}
