/*
 * Holds the names of the roastbatch2coffee table, in which each row links a coffee id to a roast
 * batch id with an amount. It also holds fixed SQL to create the table, add a link, change its
 * amount and delete links. It does not implement QueryTable. SEARCH_COLUMNS serves queries that
 * join this table with coffee.
 */
package alex.coffeeroasterpro.database;

public class MeasurePointTable {

    public static String ID = "_id";

    public static String ROAST_BATCH_ID = "roastbatchid";

    public static String COFFEE_ID = "coffeeid";

    public static String AMOUNT = "amount";

    public static String CREATE_DATE = "createdate";

    public static String[] COLUMNS = new String[] {ID, ROAST_BATCH_ID, COFFEE_ID, AMOUNT, CREATE_DATE};

    public static String TABLE_NAME = "roastbatch2coffee";

    /**
     * Each name is qualified with its table because both tables have _id and createdate;
     * unqualified names would be ambiguous in a join.
     */
    public static String[] SEARCH_COLUMNS = {
            MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.COFFEE_ID,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.SORT,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.COUNTRY,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.PROCESSING,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.CROP_YEAR,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.BOUGHT_FROM,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.ADDITIONAL_INFO,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.PURCHASE_DATE,
            CoffeeTable.TABLE_NAME + "." + CoffeeTable.VARIETAL,
            MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.ID,
            MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.ROAST_BATCH_ID,
            MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.AMOUNT,
            MeasurePointTable.TABLE_NAME + "." + MeasurePointTable.CREATE_DATE};

    public static String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " (" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ROAST_BATCH_ID + " INTEGER NOT NULL," +
            COFFEE_ID + " INTEGER NOT NULL," +
            CREATE_DATE + " TEXT," +
            AMOUNT + " INTEGER );";

    /**
     * Bind three values: roastbatchid, coffeeid, amount. createdate is set by the database.
     */
    public static String INSERT_SQL =
            "INSERT INTO " + TABLE_NAME + " (" +
            ROAST_BATCH_ID + "," +
            COFFEE_ID + "," +
            CREATE_DATE + "," +
            AMOUNT + ") VALUES (?,?,datetime('now'),?)";

    /**
     * Only amount can change. Bind amount, then the link's _id, and createdate resets to the
     * current time.
     */
    public static String UPDATE_SQL =
            "UPDATE " + TABLE_NAME + " SET " +
            AMOUNT + "= ? , " +
            CREATE_DATE + "= datetime('now') WHERE " +
            ID + " = ? ";

    /**
     * This deletes by roastbatchid, so one call removes every coffee link of a batch.
     */
    public static String DELETE_SQL =
            "DELETE FROM " + TABLE_NAME + " WHERE " +
            ROAST_BATCH_ID + " = ? ";
}
