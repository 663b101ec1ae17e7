package com.mb.mci.common.db;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * Builds the statements of a table's SqlProvider from its column list. Every value is a #{}
 * parameter carrying its jdbcType, so a null binds too; the selective statements take only the
 * record's non-null properties.
 */
public class TableSql {
    private final String table;

    private final int keys;

    private final String blob;

    private final String[][] columns;

    /**
     * @param table the table name
     * @param keys how many of the first columns make up the primary key
     * @param blob the large-object column that select(example, false) and the plain
     *            updateByExample leave out, or null
     * @param columns each "COLUMN property JDBCTYPE", key columns first
     */
    public TableSql(String table, int keys, String blob, String... columns) {
        this.table = table;
        this.keys = keys;
        this.blob = blob;
        this.columns = new String[columns.length][];
        for (int i = 0; i < columns.length; i++) {
            this.columns[i] = columns[i].split(" ");
        }
    }

    public String count(BaseExample<?> example) {
        return "SELECT COUNT(*) FROM " + table + where(example, "");
    }

    public String delete(BaseExample<?> example) {
        return "DELETE FROM " + table + where(example, "");
    }

    public String select(BaseExample<?> example, boolean withBlob) {
        StringBuilder names = new StringBuilder();
        for (String[] column : columns) {
            if (withBlob || !column[0].equals(blob)) {
                add(names, column[0]);
            }
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        if (example != null && example.isDistinct()) {
            sql.append("DISTINCT ");
        }
        sql.append(names).append(" FROM ").append(table).append(where(example, ""));
        if (example != null && example.getOrderByClause() != null) {
            sql.append(" ORDER BY ").append(example.getOrderByClause());
        }
        return sql.toString();
    }

    public String insertSelective(Object record) {
        MetaObject meta = SystemMetaObject.forObject(record);
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (String[] column : columns) {
            if (meta.getValue(column[1]) != null) {
                add(names, column[0]);
                add(values, placeholder("", column));
            }
        }
        return "INSERT INTO " + table + " (" + names + ") VALUES (" + values + ")";
    }

    /**
     * Takes the mapper's "record" and "example" parameters. The plain form sets every column but
     * the large object, nulls included; withBlob adds it, and selective sets only the non-null
     * properties.
     */
    public String updateByExample(Map<String, Object> parameter, boolean selective, boolean withBlob) {
        MetaObject meta = SystemMetaObject.forObject(parameter.get("record"));
        StringBuilder set = new StringBuilder();
        for (String[] column : columns) {
            if (selective ? meta.getValue(column[1]) != null : withBlob || !column[0].equals(blob)) {
                add(set, column[0] + " = " + placeholder("record.", column));
            }
        }
        return "UPDATE " + table + " SET " + set + where((BaseExample<?>) parameter.get("example"), "example.");
    }

    /**
     * Sets the non-null properties outside the key, on the row whose key columns equal the
     * record's.
     */
    public String updateByPrimaryKeySelective(Object record) {
        MetaObject meta = SystemMetaObject.forObject(record);
        StringBuilder set = new StringBuilder();
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            String[] column = columns[i];
            if (i < keys) {
                where.append(i == 0 ? " WHERE " : " AND ").append(column[0]).append(" = ").append(placeholder("", column));
            } else if (meta.getValue(column[1]) != null) {
                add(set, column[0] + " = " + placeholder("", column));
            }
        }
        return "UPDATE " + table + " SET " + set + where;
    }

    private static void add(StringBuilder list, String item) {
        list.append(list.length() == 0 ? "" : ", ").append(item);
    }

    private static String placeholder(String prefix, String[] column) {
        return "#{" + prefix + column[1] + ",jdbcType=" + column[2] + "}";
    }

    /**
     * Each criteria with conditions becomes a parenthesised AND group, and the groups are ORed.
     * The values are bound by their path in the example, under the given prefix.
     */
    private static String where(BaseExample<?> example, String prefix) {
        if (example == null) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        List<? extends BaseExample.Criteria> ored = example.getOredCriteria();
        for (int i = 0; i < ored.size(); i++) {
            List<String> conditions = ored.get(i).getConditions();
            for (int j = 0; j < conditions.size(); j++) {
                sql.append(j > 0 ? " AND " : sql.length() == 0 ? " WHERE (" : " OR (").append(conditions.get(j));
                sql.append(" #{").append(prefix).append("oredCriteria[").append(i).append("].values[").append(j).append("]}");
            }
            if (!conditions.isEmpty()) {
                sql.append(')');
            }
        }
        return sql.toString();
    }
}
