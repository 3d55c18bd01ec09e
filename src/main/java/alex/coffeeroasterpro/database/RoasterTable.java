/*
 * Column names and SQL text for the single roaster table, with a QueryTable view that lists it
 * unjoined, so its from clause, sort column and date column need no table prefix.
 */
package alex.coffeeroasterpro.database;

public class RoasterTable implements QueryTable {
    public static String ID = "_id";
    public static String NAME = "name";
    public static String TYPE = "type";
    public static String ADDITIONAL_INFO ="additionalinfo";
    public static String CREATE_DATE ="createdate";

    public static String[] COLUMNS = {ID, NAME,TYPE,CREATE_DATE,ADDITIONAL_INFO};

    public static String TABLE_NAME = "roaster";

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

    /**
     * name is NOT NULL, so an insert or update binding null to it fails.
     */
    public static String CREATE_TABLE_SQL="CREATE TABLE "+TABLE_NAME+" ("
            +ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"+NAME+" TEXT NOT NULL,"
            +TYPE+" TEXT,"+CREATE_DATE+" TEXT,"+ADDITIONAL_INFO+" TEXT"
            +" );";

    /**
     * Three placeholders, name, type and additionalinfo; SQLite fills createdate.
     */
    public static String INSERT_SQL="INSERT INTO "+TABLE_NAME+" ("+NAME+","+TYPE+","+ CREATE_DATE+","+ADDITIONAL_INFO+")"
            +" VALUES (?,?,datetime('now'),?)";

    /**
     * Each update also resets createdate to the current time, so the column holds the last change
     * rather than the creation time; the id is the fourth placeholder.
     */
    public static String UPDATE_SQL="UPDATE "+TABLE_NAME
            +" SET "+NAME+"= ? , "+TYPE+"= ? , "+ADDITIONAL_INFO+"= ? , "+CREATE_DATE+ "= datetime('now') WHERE "+ID + " = ? ";

    public static String DELETE_SQL="DELETE FROM "+TABLE_NAME+" WHERE "+ID+" = ? ";

}
