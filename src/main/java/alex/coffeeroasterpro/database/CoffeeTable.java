/*
 * Holds the names of the SQLite coffee table and its columns, plus fixed SQL to create the table
 * and to insert, update and delete a coffee by _id. It lets generic queries use the table through
 * QueryTable, sorting by sort and dating by createdate. The database sets createdate itself with
 * datetime('now') on both insert and update, so the column holds the time of the last change
 * rather than of creation.
 */
package alex.coffeeroasterpro.database;

@SuppressWarnings("CanBeFinal")
public class CoffeeTable implements QueryTable {

    public static String ID = "_id";

    public static String SORT = "sort";

    public static String COUNTRY = "country";

    public static String PROCESSING = "processing";

    public static String CROP_YEAR = "cropyear";

    public static String BOUGHT_FROM = "boughtfrom";

    public static String ADDITIONAL_INFO = "ainfo";

    public static String CREATE_DATE = "createdate";

    public static String PURCHASE_DATE = "purchasedate";

    public static String VARIETAL = "varietal";

    /**
     * createdate is absent from COLUMNS, so queries built from getColumns() do not select it even
     * though getDateColumn() names it.
     */
    public static String[] COLUMNS = new String[] {ID, SORT, COUNTRY, PROCESSING, CROP_YEAR, BOUGHT_FROM, ADDITIONAL_INFO, PURCHASE_DATE, VARIETAL};

    public static String TABLE_NAME = "coffee";

    /**
     * Only sort is required. processing and cropyear have INTEGER affinity, and the other columns
     * are free text.
     */
    public static String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            SORT + " TEXT NOT NULL," +
            COUNTRY + " TEXT," +
            PROCESSING + " INTEGER," +
            CROP_YEAR + " INTEGER," +
            BOUGHT_FROM + " TEXT," +
            ADDITIONAL_INFO + " TEXT," +
            CREATE_DATE + " TEXT," +
            PURCHASE_DATE + " TEXT," +
            VARIETAL + " TEXT );";

    /**
     * Bind eight values in this order: sort, country, processing, cropyear, boughtfrom, ainfo,
     * purchasedate, varietal. createdate sits between ainfo and purchasedate but is filled by the
     * database.
     */
    public static String INSERT_SQL =
            "INSERT INTO " + TABLE_NAME + " (" +
            SORT + "," +
            COUNTRY + "," +
            PROCESSING + "," +
            CROP_YEAR + "," +
            BOUGHT_FROM + "," +
            ADDITIONAL_INFO + "," +
            CREATE_DATE + "," +
            PURCHASE_DATE + "," +
            VARIETAL + ") VALUES (?,?,?,?,?,?,datetime('now'),?,?)";

    /**
     * Bind nine values, in the same order as the insert with _id last, for example ("Yirgacheffe",
     * "Ethiopia", 1, 2020, "shop", "", "2021-03-01", "Heirloom", 7).
     */
    public static String UPDATE_SQL =
            "UPDATE " + TABLE_NAME + " SET " +
            SORT + "= ? , " +
            COUNTRY + "= ? , " +
            PROCESSING + "= ? , " +
            CROP_YEAR + "= ? , " +
            BOUGHT_FROM + "= ? , " +
            ADDITIONAL_INFO + "= ? , " +
            CREATE_DATE + "= datetime('now') , " +
            PURCHASE_DATE + "= ? , " +
            VARIETAL + "= ?  WHERE " +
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
        return SORT;
    }

    @Override
    public String getDateColumn() {
        return CREATE_DATE;
    }
}
