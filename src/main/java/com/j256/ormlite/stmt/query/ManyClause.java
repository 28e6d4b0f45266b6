package com.j256.ormlite.stmt.query;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.stmt.ArgumentHolder;

import java.sql.SQLException;
import java.util.List;

/** This is used to AND or OR two or more clauses together (internal class).
 */
public class ManyClause implements Clause, NeedsFutureClause {

	/**
	 * Final, so the same first clause always leads the SQL output.
	 */
	public final Clause first;
	/**
	 * Not final, because the step-wise constructor leaves it null until setMissingClause fills it
	 * in.
	 */
	public Clause second;
	public final Clause[] others;
	public final int startOthersAt;
	public final Operation operation;

	/**
	 * This is used internally.
	 */
	public enum Operation {
		AND("AND"), OR("OR"),
		;
		public final String sql;

		private Operation(String sql) {
			this.sql = sql;
		}
	}

	/**
	 * When building the WHERE in steps, this constructor is used. The set of calls looks something like:
	 * 
	 * <pre>
	 * new ManyClause(...)
	 * --&gt;setMissingClause(...)
	 * </pre>
	 */
	public ManyClause(Clause right, Operation operation) {
		// Until setMissingClause runs, only this clause is rendered, still inside parentheses.
		this.first = right;
		this.second = null;
		this.others = null;
		this.startOthersAt = 0;
		this.operation = operation;
	}

	/**
	 * Joins two clauses and any further clauses from the given array.
	 */
	public ManyClause(Clause clause1, Clause clause2, Clause[] others, Operation operation) {
		this.first = clause1;
		this.second = clause2;
		this.others = others;
		this.startOthersAt = 0;
		this.operation = operation;
	}

	/**
	 * When building the WHERE in one step, this constructor is used as a convience.
	 */
	public ManyClause(Clause[] clauses, Operation operation) {
		// An empty array fails here at index 0.
		this.first = clauses[0];
		if (clauses.length < 2) {
			this.second = null;
			// With one clause, startOthersAt equals the length, so the loop over others adds
			// nothing.
			this.startOthersAt = clauses.length;
		} else {
			this.second = clauses[1];
			// others holds the whole array, so indexes 0 and 1, already used as first and second,
			// are skipped.
			this.startOthersAt = 2;
		}
		this.others = clauses;
		this.operation = operation;
	}

	@Override
	public void setMissingClause(Clause clause) {
		this.second = clause;
	}

	@Override
	public void appendSql(DatabaseType databaseType, String tableName, StringBuilder sb, List<ArgumentHolder> argList,
						  Clause parentClause) throws SQLException {

		// A child with the same operation as its parent adds no parentheses of its own. AND and OR
		// group the same either way, so a AND (b AND c) renders as a AND b AND c.
		boolean sameAsParent = (parentClause instanceof ManyClause) && ((ManyClause) parentClause).operation ==
				operation;
		if (sameAsParent == false) {
			sb.append('(');
		}

		first.appendSql(databaseType, tableName, sb, argList, this);
		if (second != null) {
			sb.append(operation.sql).append(' ');
			second.appendSql(databaseType, tableName, sb, argList, this);
		}
		if (others != null) {
			for (int i = startOthersAt; i < others.length; i++) {
				sb.append(operation.sql).append(' ');
				others[i].appendSql(databaseType, tableName, sb, argList, this);
			}
		}

		if (sameAsParent == false) {
			// remove the last space
			int last = sb.length();
			// Trims one trailing space so the closing parenthesis sits right after the last term.
			if (last > 0 && sb.charAt(last - 1) == ' ') {
				sb.setLength(last - 1);
			}
			sb.append(") ");
		}
	}
}
