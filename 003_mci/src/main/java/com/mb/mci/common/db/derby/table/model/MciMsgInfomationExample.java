/*
 * Carries conditions for the header-table example methods. Its Criteria filters only by AGENT_NAME
 * equality, so a query built with it can return every code, direction and mode for one agent.
 */
package com.mb.mci.common.db.derby.table.model;

import com.mb.mci.common.db.BaseExample;

/**
 * Selects MciMsgInfomation rows for the MciMsgInfomationMapper example methods.
 */
public class MciMsgInfomationExample extends BaseExample<MciMsgInfomationExample.Criteria> {
    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.Criteria {
        public Criteria andAgentNameEqualTo(String value) {
            // The value is passed apart from the column-and-operator text, and returning Criteria
            // lets calls chain.
            return addCriterion("AGENT_NAME =", value);
        }
    }
}
