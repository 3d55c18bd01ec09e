/*
 * Holds the names of the SQLite action table and its columns, plus fixed SQL to create the table
 * and to insert, update and delete rows by _id. It exposes the table to generic queries through
 * QueryTable. Inserts and updates set createdate with datetime('now'), so callers bind only name,
 * order number, mandatory and alarm.
 */
package alex.coffeeroasterpro.database;

@SuppressWarnings("CanBeFinal")
public class ActionTable implements QueryTable {

    public static String ID = "_id";

    public static String NAME = "name";

    public static String ORDER_NR = "ordernr";

    public static String CREATE_DATE = "createdate";

    /**
     * The stored column is named "mendatory". Changing this string would stop it matching tables
     * that were already created.
     */
    public static String MANDATORY = "mendatory";

    public static String ALARM = "alarm";

    /**
     * COLUMNS lists createdate last, unlike the CREATE statement; code reading cursors by position
     * must follow this order.
     */
    public static String[] COLUMNS = new String[] {ID, NAME, ORDER_NR, MANDATORY, ALARM, CREATE_DATE};

    public static String TABLE_NAME = "action";

    public static String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NAME + " TEXT NOT NULL," +
            ORDER_NR + " INTEGER NOT NULL," +
            MANDATORY + " INTEGER," +
            ALARM + " INTEGER," +
            CREATE_DATE + " TEXT );";

    /**
     * Bind four values in this order: name, ordernr, mandatory, alarm.
     */
    public static String INSERT_SQL =
            "INSERT INTO " + TABLE_NAME + " (" +
            NAME + "," +
            ORDER_NR + "," +
            MANDATORY + "," +
            ALARM + "," +
            CREATE_DATE + ") VALUES (?,?,?,?,datetime('now'))";

    /**
     * Bind five values, with _id last. Every update also resets createdate to the current time.
     */
    public static String UPDATE_SQL =
            "UPDATE " + TABLE_NAME + " SET " +
            NAME + "= ? , " +
            ORDER_NR + "= ? , " +
            MANDATORY + "= ? , " +
            ALARM + "= ? , " +
            CREATE_DATE + "= datetime('now') WHERE " +
            ID + " = ? ";

    public static String DELETE_SQL =
            "DELETE FROM " + TABLE_NAME + " WHERE " +
            ID + " = ? ";

    @Override
    public String getFromClause() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String getSortColumn() {
        return NAME;
    }

    /**
     * Returns ordernr as this table's date column.
     */
    @Override
    public String getDateColumn() {
        return ORDER_NR;
    }
}
