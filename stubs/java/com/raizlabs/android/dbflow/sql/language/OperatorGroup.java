// Stand-in for DBFlow (not on Maven Central): conditions joined by AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup extends Operator {
    final List<Operator> operators = new ArrayList<>();

    private OperatorGroup() { super(null, null); }

    public static OperatorGroup clause() { return new OperatorGroup(); }

    public OperatorGroup and(Operator operator) {
        operators.add(operator);
        return this;
    }

    @Override
    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append('(');
        for (int i = 0; i < operators.size(); i++) {
            // Members are always joined with AND; DBFlow's group can also join them with OR.
            if (i > 0) sql.append(" AND ");
            operators.get(i).appendTo(sql, args);
        }
        sql.append(')');
    }
}
