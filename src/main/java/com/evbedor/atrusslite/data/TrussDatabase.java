/*
 * Defines the SQLite schema for the app's truss data and lets Android's SQLiteOpenHelper create it
 * or rebuild it. Each CREATE_* string is assembled once, at class initialization, from the
 * column-name constants in the Table* classes, so the SQL uses exactly those spellings.
 * SQLiteOpenHelper calls onCreate when atrusslite.db has no schema yet, and calls onUpgrade when
 * the stored version is lower than DATABASE_VERSION; onUpgrade drops every table and then runs
 * onCreate again. No table declares a foreign key: the nodes, members, trussMaterials, unit and
 * decimal tables only carry a trussId column, so creation and drop order do not matter.
 */
package com.evbedor.atrusslite.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Worked example: CREATE_TRUSS expands to CREATE TABLE truss (trussId INTEGER PRIMARY
 * KEY,trussName TEXT,trussDescription TEXT,projectName TEXT,createdDate DATE). Each INTEGER
 * PRIMARY KEY column becomes an alias for SQLite's rowid, so an insert that omits the id gets one
 * assigned automatically. FLOAT, DATE and TEXT are not strict types in SQLite; they only set
 * column affinity, which is REAL, NUMERIC and TEXT respectively.
 */
public class TrussDatabase extends SQLiteOpenHelper {

    // Truss Database Information
    private static final String DATABASE_NAME = "atrusslite.db";
    /**
     * SQLiteOpenHelper stores this number in the database file. Raising it makes the next open
     * call onUpgrade, which discards all stored data. Setting it below the stored value reaches
     * the inherited onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 1;

    // Truss Table Create Statements
    private static final String CREATE_TRUSS = "CREATE TABLE "
            + TableTruss.TABLE_NAME + " ("
            + TableTruss.TRUSS_ID + " INTEGER PRIMARY KEY,"
            + TableTruss.TRUSS_NAME + " TEXT,"
            + TableTruss.TRUSS_DESCRIPTION + " TEXT,"
            + TableTruss.PROJECT_NAME + " TEXT,"
            + TableTruss.CREATED_DATE + " DATE);";

    // Nodes table Create Statement
    private static final String CREATE_NODE = "CREATE TABLE "
            + TableNode.TABLE_NAME + " ("
            + TableNode.NODE_ID + " INTEGER PRIMARY KEY,"
            + TableNode.TRUSS_ID + " INTEGER,"
            + TableNode.NODE_NO + " INTEGER,"
            + TableNode.NODE_X + " FLOAT,"
            + TableNode.NODE_Y + " FLOAT,"
            + TableNode.LOAD_X + " FLOAT,"
            + TableNode.LOAD_Y + " FLOAT,"
            + TableNode.NODE_RX + " FLOAT,"
            + TableNode.NODE_RY + " FLOAT,"
            + TableNode.NODE_DX + " FLOAT,"
            + TableNode.NODE_DY + " FLOAT,"
            + TableNode.SUPPORT_TYPE + " INTEGER);";

    // Member table Create Statement
    private static final String CREATE_MEMBER = "CREATE TABLE "
            + TableMember.TABLE_NAME + " ("
            + TableMember.MEMBER_ID + " INTEGER PRIMARY KEY,"
            + TableMember.TRUSS_ID + " INTEGER,"
            + TableMember.MEMBER_NO + " INTEGER,"
            + TableMember.MATERIAL_NO + " INTEGER,"
            + TableMember.MEMBER_QTY + " INTEGER,"
            + TableMember.FROM_NODE + " INTEGER,"
            + TableMember.TO_NODE + " INTEGER,"
            + TableMember.AXIAL_FORCE + " FLOAT,"
            + TableMember.STRAIN + " FLOAT,"
            + TableMember.STRESS + " FLOAT);";

    // Material table Create Statement
    private static final String CREATE_MATERIAL = "CREATE TABLE "
            + TableMaterial.TABLE_NAME + " ("
            + TableMaterial.MATERIAL_ID + " INTEGER PRIMARY KEY,"
            + TableMaterial.TRUSS_ID + " INTEGER,"
            + TableMaterial.MATERIAL_NO + " INTEGER,"
            + TableMaterial.MATERIAL_LIB + " TEXT,"
            + TableMaterial.MATERIAL_SECTION + " TEXT,"
            + TableMaterial.MATERIAL_SIZE + " TEXT,"
            + TableMaterial.MATERIAL_FY + " FLOAT,"
            + TableMaterial.MATERIAL_A + " FLOAT,"
            + TableMaterial.MATERIAL_E + " FLOAT,"
            + TableMaterial.MATERIAL_I + " FLOAT,"
            + TableMaterial.MATERIAL_R + " FLOAT,"
            + TableMaterial.MATERIAL_W + " FLOAT,"
            + TableMaterial.MATERIAL_QTY + " FLOAT);";

    // Material Library table Create Statement
    private static final String CREATE_LIB = "CREATE TABLE "
            + TableMaterialLib.TABLE_NAME + " ("
            + TableMaterialLib.MATLIB_ID + " INTEGER PRIMARY KEY,"
            + TableMaterialLib.MATLIB_NAME + " TEXT,"
            + TableMaterialLib.MATLIB_E + " FLOAT,"
            + TableMaterialLib.MATLIB_FY + " FLOAT,"
            + TableMaterialLib.MATLIB_UNIT_A + " TEXT,"
            + TableMaterialLib.MATLIB_UNIT_E + " TEXT,"
            + TableMaterialLib.MATLIB_UNIT_FY + " TEXT,"
            + TableMaterialLib.MATLIB_UNIT_I + " TEXT,"
            + TableMaterialLib.MATLIB_UNIT_R + " TEXT,"
            + TableMaterialLib.MATLIB_UNIT_W + " TEXT,"
            + TableMaterialLib.MATLIB_DECIMAL + " INTEGER);";

    // Material Section table Create Statement
    private static final String CREATE_SECTION = "CREATE TABLE "
            + TableMaterialSection.TABLE_NAME + " ("
            + TableMaterialSection.SECTION_ID + " INTEGER PRIMARY KEY,"
            + TableMaterialSection.MATLIB_ID + " INTEGER,"
            + TableMaterialSection.SECTION_ABB + " TEXT,"
            + TableMaterialSection.SECTION_NAME + " TEXT,"
            + TableMaterialSection.SECTION_TEXT1 + " TEXT,"
            + TableMaterialSection.SECTION_TEXT2 + " TEXT,"
            + TableMaterialSection.SECTION_TEXT3 + " TEXT,"
            + TableMaterialSection.SECTION_FLOAT1 + " FLOAT,"
            + TableMaterialSection.SECTION_FLOAT2 + " FLOAT,"
            + TableMaterialSection.SECTION_FLOAT3 + " FLOAT);";

    // Material Size table Create Statement
    private static final String CREATE_SIZE = "CREATE TABLE "
            + TableMaterialSize.TABLE_NAME + " ("
            + TableMaterialSize.SIZE_ID + " INTEGER PRIMARY KEY,"
            + TableMaterialSize.SECTION_ID + " INTEGER,"
            + TableMaterialSize.SIZE_NAME + " TEXT,"
            + TableMaterialSize.SIZE_A + " FLOAT,"
            + TableMaterialSize.SIZE_IX + " FLOAT,"
            + TableMaterialSize.SIZE_IY + " FLOAT,"
            + TableMaterialSize.SIZE_RX + " FLOAT,"
            + TableMaterialSize.SIZE_RY + " FLOAT,"
            + TableMaterialSize.SIZE_SX + " FLOAT,"
            + TableMaterialSize.SIZE_SY + " FLOAT,"
            + TableMaterialSize.SIZE_W + " FLOAT);";

    // Template table Create Statement
    private static final String CREATE_TEMPLATE = "CREATE TABLE "
            + TableTemplate.TABLE_NAME + " ("
            + TableTemplate.TEMP_ID + " INTEGER PRIMARY KEY,"
            + TableTemplate.TEMP_NAME + " TEXT,"
            + TableTemplate.TEMP_UNIT_A + " TEXT,"
            + TableTemplate.TEMP_UNIT_DEF + " TEXT,"
            + TableTemplate.TEMP_UNIT_E + " TEXT,"
            + TableTemplate.TEMP_UNIT_FY + " TEXT,"
            + TableTemplate.TEMP_UNIT_FORCE + " TEXT,"
            + TableTemplate.TEMP_UNIT_I + " TEXT,"
            + TableTemplate.TEMP_UNIT_LOAD + " TEXT,"
            + TableTemplate.TEMP_UNIT_R + " TEXT,"
            + TableTemplate.TEMP_UNIT_REACTION + " TEXT,"
            + TableTemplate.TEMP_UNIT_W + " TEXT,"
            + TableTemplate.TEMP_UNIT_X + " TEXT,"
            + TableTemplate.TEMP_DEC + " INTEGER);";

    // Unit table Create Statement
    private static final String CREATE_UNIT = "CREATE TABLE "
            + TableUnit.TABLE_NAME + " ("
            + TableUnit.UNIT_ID + " INTEGER PRIMARY KEY,"
            + TableUnit.TRUSS_ID + " INTEGER,"
            + TableUnit.UNIT_X + " TEXT,"
            + TableUnit.UNIT_LOAD + " TEXT,"
            + TableUnit.UNIT_A + " TEXT,"
            + TableUnit.UNIT_E + " TEXT,"
            + TableUnit.UNIT_I + " TEXT,"
            + TableUnit.UNIT_W + " TEXT,"
            + TableUnit.UNIT_F + " TEXT,"
            + TableUnit.UNIT_FY + " TEXT,"
            + TableUnit.UNIT_R + " TEXT,"
            + TableUnit.UNIT_REACTION + " TEXT,"
            + TableUnit.UNIT_DEF + " TEXT);";

    // Decimal table Create Statement
    private static final String CREATE_DEC = "CREATE TABLE "
            + TableDecimal.TABLE_NAME + " ("
            + TableDecimal.DEC_ID + " INTEGER PRIMARY KEY,"
            + TableDecimal.TRUSS_ID + " INTEGER,"
            + TableDecimal.DEC_X + " INTEGER,"
            + TableDecimal.DEC_LOAD + " INTEGER,"
            + TableDecimal.DEC_A + " INTEGER,"
            + TableDecimal.DEC_E + " INTEGER,"
            + TableDecimal.DEC_I + " INTEGER,"
            + TableDecimal.DEC_W + " INTEGER,"
            + TableDecimal.DEC_F + " INTEGER,"
            + TableDecimal.DEC_FY + " INTEGER,"
            + TableDecimal.DEC_R + " INTEGER,"
            + TableDecimal.DEC_REACTION + " INTEGER,"
            + TableDecimal.DEC_DEF + " INTEGER);";

    /**
     * Opening is lazy: the file is created or opened, and onCreate or onUpgrade run, only on the
     * first getWritableDatabase or getReadableDatabase call on this helper.
     */
    public TrussDatabase(Context context) {
        // The null argument selects the default cursor factory, so queries return ordinary SQLite
        // cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * SQLiteOpenHelper runs this method inside a transaction. If any CREATE statement throws, none
     * of the tables are kept and the version stays unset, so the next open tries again from
     * scratch.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //tables
        db.execSQL(CREATE_TRUSS);
        // Plain CREATE TABLE without IF NOT EXISTS fails when the table already exists. This
        // method therefore only works on an empty schema: the first open, or after onUpgrade has
        // dropped every table.
        db.execSQL(CREATE_NODE);
        db.execSQL(CREATE_MEMBER);
        db.execSQL(CREATE_MATERIAL);
        db.execSQL(CREATE_LIB);
        db.execSQL(CREATE_SECTION);
        db.execSQL(CREATE_SIZE);
        db.execSQL(CREATE_TEMPLATE);
        // this truss unit and decimal
        db.execSQL(CREATE_UNIT);
        // Like the unit table, this one has a trussId column, so decimal settings are stored per
        // row next to a truss id, not per template.
        db.execSQL(CREATE_DEC);
    }

    /**
     * Both version numbers are only logged. Every upgrade, whether from 1 to 2 or from 1 to 5,
     * does the same full drop and rebuild inside SQLiteOpenHelper's transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // if version changes, drop and recreate all tables
        Log.w("LOG_TAG", "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");

        // IF EXISTS keeps a missing table from throwing here, so the sequence still reaches
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TableTruss.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableNode.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableMember.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableMaterial.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableMaterialLib.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableMaterialSection.TABLE_NAME);
        // The ten DROP statements must cover every table that onCreate makes. A table left out
        // here would make its CREATE TABLE in onCreate fail on the rebuild.
        db.execSQL("DROP TABLE IF EXISTS " + TableMaterialSize.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableTemplate.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableUnit.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TableDecimal.TABLE_NAME);
        // Rebuilds the empty schema from the current statements. Afterwards every stored row is
        // gone, including library, section, size and template rows.
        onCreate(db);
    }

}
