/*
 * Holds the names of the SQLite roastbatch table and its columns, plus fixed SQL to create the
 * table and to insert, update and delete a batch by _id. It exposes the table through QueryTable,
 * sorting by name and dating by createdate. Both insert and update set createdate with
 * datetime('now').
 */
package alex.coffeeroasterpro.database;

@SuppressWarnings("CanBeFinal")
public class RoastBatchTable implements QueryTable {

    public static String ID = "_id";

    public static String NAME = "name";

    public static String ADDITIONAL_INFO = "additionalinfo";

    public static String CREATE_DATE = "createdate";

    public static String[] COLUMNS = new String[] {ID, NAME, CREATE_DATE, ADDITIONAL_INFO};

    public static String TABLE_NAME = "roastbatch";

    /**
     * No column is NOT NULL apart from the key, so name may be null.
     */
    public static String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            NAME + " TEXT," +
            CREATE_DATE + " TEXT," +
            ADDITIONAL_INFO + " TEXT );";

    /**
     * Bind two values: name, then additionalinfo.
     */
    public static String INSERT_SQL =
            "INSERT INTO " + TABLE_NAME + " (" +
            NAME + "," +
            CREATE_DATE + "," +
            ADDITIONAL_INFO + ") VALUES (?,datetime('now'),?)";

    /**
     * Bind three values: name, additionalinfo, then _id.
     */
    public static String UPDATE_SQL =
            "UPDATE " + TABLE_NAME + " SET " +
            NAME + "= ? , " +
            ADDITIONAL_INFO + "= ? , " +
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

    @Override
    public String getDateColumn() {
        return CREATE_DATE;
    }
}
