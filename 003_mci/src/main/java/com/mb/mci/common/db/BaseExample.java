package com.mb.mci.common.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the MyBatis Example classes. The criteria in oredCriteria are joined with OR and the
 * conditions of one criteria with AND; distinct and orderByClause shape the select. TableSql
 * renders an example as a WHERE clause whose values are all #{} parameters.
 */
public abstract class BaseExample<C extends BaseExample.Criteria> {
    protected String orderByClause;

    protected boolean distinct;

    protected List<C> oredCriteria = new ArrayList<C>();

    /**
     * The clause is put after ORDER BY as it is, so it must be SQL such as "NOO ASC", never user
     * input.
     */
    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Adds a new criteria, ORed with the ones before it.
     */
    public C or() {
        C criteria = newCriteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Returns a new criteria. Only the first one made joins the example by itself; later ones are
     * left out unless or() adds them.
     */
    public C createCriteria() {
        C criteria = newCriteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    protected abstract C newCriteria();

    /**
     * Conditions joined with AND. Each condition is a column and an operator, such as
     * "AGENT_NAME =", and has its value at the same index in values.
     */
    public static class Criteria {
        protected List<String> conditions = new ArrayList<String>();

        protected List<Object> values = new ArrayList<Object>();

        public List<String> getConditions() {
            return conditions;
        }

        public List<Object> getValues() {
            return values;
        }

        /**
         * A null value throws, since "= NULL" would match no row.
         */
        @SuppressWarnings("unchecked")
        protected <T extends Criteria> T addCriterion(String condition, Object value) {
            if (value == null) {
                throw new RuntimeException("Value for " + condition + " cannot be null");
            }
            conditions.add(condition);
            values.add(value);
            return (T) this;
        }
    }
}
