/*
 * Lets generic query code read a table's name, its column list, its sort column and its date
 * column.
 */
package alex.coffeeroasterpro.database;

public interface QueryTable {
    String getFromClause();

    String[] getColumns();

    String getSortColumn();

    String getDateColumn();
}
