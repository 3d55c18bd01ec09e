/*
 * Column names and SQL text for the roast table, plus a QueryTable view that lists roasts joined
 * with their roast batch and roaster. The CREATE, INSERT, UPDATE and DELETE strings bind their
 * values by position, so callers must supply arguments in each string's own column order. The
 * query methods return one FROM clause, one column list and one sort and date column that fit
 * together, with every column qualified by its table name.
 */
package alex.coffeeroasterpro.database;

public class RoastTable implements QueryTable {
    public static String ID = "_id";
    public static String CREATE_DATE = "createdate";
    public static String ROAST_BATCH_ID = "roastbatchid";
    public static String ADDITIONAL_INFO ="ainfo";
    public static String NAME = "name";
    public static String ROASTER_ID = "roaster";
    public static String AMBIENT_TEMP = "atemp";
    public static String EXTERNAL_COOLING = "extcooling";
    public static String TASTE = "taste";
    public static String TASTE_INFO ="ainfotaste";
    public static String BATCH_SIZE = "batchsize";
    public static String ROAST_DEGREE = "roastdegree";
    public static String MEASURING_POINTS = "measuringpoints";
    public static String INITIAL_BURN = "einbrand";
    public static String COFFEE_ID = "coffeeid";
    public static String ROAST_NAME = "roastname";

    public static String TABLE_NAME = "roast";

    /**
     * Unqualified column names in the order the CREATE statement declares them, for queries
     * against this table alone.
     */
    public static String[] COLUMNS = {ID, CREATE_DATE, ROAST_BATCH_ID, ADDITIONAL_INFO,NAME,ROASTER_ID,
            AMBIENT_TEMP,EXTERNAL_COOLING,TASTE,TASTE_INFO,BATCH_SIZE,ROAST_DEGREE,MEASURING_POINTS,INITIAL_BURN,COFFEE_ID,ROAST_NAME};

    /**
     * Each search list pairs the roast's id, date and roaster id with the id and one label column
     * of a single related table; the table prefix keeps shared names such as _id and name apart.
     */
    public static String[] SEARCH_COLUMNS_ROASTER = {TABLE_NAME + "." + ID, TABLE_NAME + "." + CREATE_DATE,
            TABLE_NAME + "." + ROASTER_ID, RoasterTable.TABLE_NAME + "." +  RoasterTable.ID,
            RoasterTable.TABLE_NAME + "." +  RoasterTable.NAME };

    public static String[] SEARCH_COLUMNS_ROASTBATCH = {TABLE_NAME + "." + ID, TABLE_NAME + "." + CREATE_DATE,
            TABLE_NAME + "." + ROASTER_ID, RoastBatchTable.TABLE_NAME + "." +  RoastBatchTable.ID,
            RoastBatchTable.TABLE_NAME + "." +  RoastBatchTable.NAME };

    public static String[] SEARCH_COLUMNS_COFFEE = {TABLE_NAME + "." + ID, TABLE_NAME + "." + CREATE_DATE, TABLE_NAME + "." + ROASTER_ID,
            CoffeeTable.TABLE_NAME + "." +  CoffeeTable.ID, CoffeeTable.TABLE_NAME + "." +  CoffeeTable.SORT };

    /**
     * Qualified because the roast and roaster tables both have name, createdate and _id columns,
     * and a bare name would be ambiguous once getFromClause joins them.
     */
    public static String[] ALL_QUALIFIED_COLUMNS = {TABLE_NAME + "." + ROAST_BATCH_ID,
            RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.NAME , RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.CREATE_DATE,
            RoastBatchTable.TABLE_NAME + "." + RoastBatchTable.ADDITIONAL_INFO,
            TABLE_NAME + "." + CREATE_DATE, TABLE_NAME + "." + ADDITIONAL_INFO, TABLE_NAME + "." + ID, TABLE_NAME + "." + NAME,
            TABLE_NAME + "." + ROASTER_ID, TABLE_NAME + "." + AMBIENT_TEMP,TABLE_NAME + "." + EXTERNAL_COOLING, TABLE_NAME + "." + TASTE,
            TABLE_NAME + "." + TASTE_INFO, TABLE_NAME + "." + BATCH_SIZE, TABLE_NAME + "." + ROAST_DEGREE, TABLE_NAME + "." + MEASURING_POINTS,
            TABLE_NAME + "." + INITIAL_BURN, RoasterTable.TABLE_NAME + "." + RoasterTable.NAME,
            RoasterTable.TABLE_NAME + "." + RoasterTable.TYPE, RoasterTable.TABLE_NAME + "." + RoasterTable.ADDITIONAL_INFO,
            TABLE_NAME + "." + COFFEE_ID, TABLE_NAME + "." + ROAST_NAME };

    @Override
    public String getFromClause() {
        // The LEFT OUTER JOIN keeps roasts that have no matching roast batch, with NULL batch
        // columns; the INNER JOIN drops any roast whose roaster id matches no roaster row.
        return TABLE_NAME+" LEFT OUTER JOIN "+RoastBatchTable.TABLE_NAME
                +" ON "+TABLE_NAME+"."+ROAST_BATCH_ID+" = "+RoastBatchTable.TABLE_NAME+"."+RoastBatchTable.ID
                +" INNER JOIN "+RoasterTable.TABLE_NAME
                +" ON "+TABLE_NAME+"."+ROASTER_ID+" = "+RoasterTable.TABLE_NAME+"."+RoasterTable.ID+" ";
    }

    @Override
    public String[] getColumns() {
        return ALL_QUALIFIED_COLUMNS;
    }

    @Override
    public String getSortColumn() {
        // Roasts without a batch sort on a NULL batch name, because the batch side of the join is
        // an outer join.
        return RoastBatchTable.TABLE_NAME+"."+RoastBatchTable.NAME;
    }

    /**
     * Adds roastname to a roast table built without it; CREATE_TABLE_SQL already defines that
     * column, so SQLite rejects this on a table it created.
     */
    static String ADD_COLUMN_SQL = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+ROAST_NAME+" TEXT ";

    public static String CREATE_TABLE_SQL="CREATE TABLE "+TABLE_NAME+" ("
            +ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
            +CREATE_DATE+" TEXT,"
            +ROAST_BATCH_ID +" INTEGER,"
            +ADDITIONAL_INFO +" TEXT,"
            +NAME+" TEXT,"
            +ROASTER_ID+" INTEGER,"
            +AMBIENT_TEMP+" INTEGER,"
            +EXTERNAL_COOLING+" INTEGER,"
            +TASTE+ " INTEGER,"
            +TASTE_INFO + " TEXT,"
            +BATCH_SIZE+" INTEGER,"
            +ROAST_DEGREE+" INTEGER,"
            +MEASURING_POINTS+" TEXT,"
            +INITIAL_BURN+" INTEGER,"
            +COFFEE_ID+" INTEGER,"
            +ROAST_NAME+ " TEXT"
            +" );";

    /**
     * The create date is set by SQLite's datetime('now'), leaving 14 placeholders bound in column
     * order from roastbatchid to roastname.
     */
    public static String INSERT_SQL="INSERT INTO "+TABLE_NAME+" ("+CREATE_DATE+","+ROAST_BATCH_ID
            +","+ADDITIONAL_INFO+","+NAME+","+ROASTER_ID+","+AMBIENT_TEMP
            +","+EXTERNAL_COOLING+","+TASTE+","+TASTE_INFO+","+BATCH_SIZE+","+ROAST_DEGREE
            +","+MEASURING_POINTS
            +","+INITIAL_BURN+","+COFFEE_ID+","+ROAST_NAME+" ) VALUES"
            +" (datetime('now'),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Like INSERT_SQL, but the caller supplies the create date as the first of 15 placeholders, so
     * a stored date can be written back.
     */
    public static String INSERT_VALUES_SQL="INSERT INTO "+TABLE_NAME+" ("+CREATE_DATE+","+ROAST_BATCH_ID
            +","+ADDITIONAL_INFO+","+NAME+","+ROASTER_ID+","+AMBIENT_TEMP
            +","+EXTERNAL_COOLING+","+TASTE+","+TASTE_INFO+","+BATCH_SIZE
            +","+ROAST_DEGREE+","+MEASURING_POINTS
            +","+INITIAL_BURN+","+COFFEE_ID+","+ROAST_NAME+" ) VALUES"
            +" (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Twelve SET placeholders in this order, then the roast id as the thirteenth; the create date,
     * roast batch id and coffee id are left unchanged.
     */
    public static String UPDATE_SQL="UPDATE "+TABLE_NAME
            +" SET "+ADDITIONAL_INFO+"= ? , "+TASTE+"= ? , "+TASTE_INFO+"= ? , "+BATCH_SIZE+"= ? , "+ROAST_DEGREE+"= ? , "+NAME+"= ?  "
            +", "+EXTERNAL_COOLING+"= ? , "+AMBIENT_TEMP+"= ? , "+ROASTER_ID+"= ? , "+MEASURING_POINTS+"= ? , "+INITIAL_BURN+"= ? ,"+ROAST_NAME+"= ?"
            +" WHERE "+ID + " = ? ";

    /**
     * The create date is the eleventh placeholder, between measuringpoints and einbrand, so the id
     * moves to the fourteenth.
     */
    public static String UPDATE_WITH_DATE_SQL="UPDATE "+TABLE_NAME
            +" SET "+ADDITIONAL_INFO+"= ? , "+TASTE+"= ? , "+TASTE_INFO+"= ? , "+BATCH_SIZE+"= ? , "+ROAST_DEGREE+"= ? , "+NAME+"= ?  "
            +", "+EXTERNAL_COOLING+"= ? , "+AMBIENT_TEMP+"= ? , "+ROASTER_ID+"= ? , "+MEASURING_POINTS+"= ? , "+CREATE_DATE+"= ? , "
            +INITIAL_BURN+"= ? ,"+ROAST_NAME+"= ? WHERE "+ID + " = ? ";

    public static String DELETE_SQL="DELETE FROM "+TABLE_NAME+" WHERE "+ID+" = ? ";

    @Override
    public String getDateColumn() {
        // Qualified because the joined roaster table also has a createdate column.
        return TABLE_NAME + "." + CREATE_DATE;
    }
}
