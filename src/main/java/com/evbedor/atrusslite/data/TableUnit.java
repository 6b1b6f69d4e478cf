/*
 * Names the "unit" table: one trussId plus eleven TEXT unit columns. It covers the same kinds as
 * TableTemplate, and TableDecimal keeps one INTEGER for each of these kinds.
 */
package com.evbedor.atrusslite.data;

public class TableUnit {

    public static final String TABLE_NAME = "unit";

    public static final String  UNIT_ID = "unitId";
    /**
     * The unit labels are tied to a truss only through this value, because no foreign key is
     * declared.
     */
    public static final String  TRUSS_ID = "trussId";
    public static final String  UNIT_X = "unitX";
    public static final String  UNIT_LOAD = "unitLoad";
    public static final String  UNIT_A = "unitA";
    public static final String  UNIT_E = "unitE";
    public static final String  UNIT_I = "unitI";
    public static final String  UNIT_W = "unitW";
    public static final String  UNIT_F = "unitF";
    public static final String  UNIT_FY = "unitFy";
    public static final String  UNIT_R = "unitR";
    public static final String  UNIT_REACTION = "unitReaction";
    public static final String  UNIT_DEF = "unitDef";
}
