/*
 * Holds the database name format, schema version and the CREATE TABLE statements DBOpenHelper runs
 * in onCreate; both tables share the same nine columns keyed by VID.
 */
package com.lanvezo.ott.data.db;

public class DBTableConstants {

    /**
     * 数据库名Format，{@link DBOpenHelper#DB_NAME}
     */
    public final static String DB_NAME_FORMATTER = "BesTV_%s.db";

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an existing
     * database.
     */
    public static final int VERSION = 1;

    public static final String TABLE_BOOKMARK="BOOKMARK";

    public static final String TABLE_HISTORY="HISTORY";

    /**
     * IF NOT EXISTS lets the statement run against a file that already holds the table. SQLite
     * does not enforce the VARCHAR lengths, and the NUMBER type gives VID numeric affinity. Column
     * names must match the DAO FIELD_ constants.
     */
    public static final String SCHEMA_TABLE_BOOKMARK = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK + " ( " +
            "'VID'                    NUMBER(20) PRIMARY KEY  NOT NULL , " +
            "'TITLE'                  VARCHAR(500), " +
            "'RATING'                 VARCHAR2(40), " +
            "'LENGTH'                 VARCHAR(20), " +
            "'NUM'                    VARCHAR(20), " +
            "'PROGRESS'               VARCHAR(20), " +
            "'STATUS'                 VARCHAR(2), " +
            "'VIMAGE'                 TEXT, " +
            "'HIMAGE'                 TEXT)";



    public static final String SCHEMA_TABLE_HISTORY = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " ( " +
            "'VID'                    NUMBER(20) PRIMARY KEY  NOT NULL , " +
            "'TITLE'                  VARCHAR(500), " +
            "'RATING'                 VARCHAR2(40), " +
            "'LENGTH'                 VARCHAR(20), " +
            "'NUM'                    VARCHAR(20), " +
            "'PROGRESS'               VARCHAR(20), " +
            "'STATUS'                 VARCHAR(2), " +
            "'VIMAGE'                 TEXT, " +
            "'HIMAGE'                 TEXT)";

}
