/*
 * Converts between named units and a fixed internal base, and formats numbers for display. The
 * static map gives each unit name its size in the base unit of its quantity: centimetres for
 * length, kilograms for force and mass, cm² for area, kg/cm² for stress, cm⁴ for second moment and
 * kg/m for weight per length. getK builds the map on first use and turns the stored text into a
 * float. arNumber chooses fixed or scientific notation, and getDigitString gives circled numerals
 * for labels.
 */
package com.evbedor.atrusslite.utils;

import java.util.HashMap;

public class TF {
    /**
     * Factors are kept as text and parsed on each getK call; the lb and kip entries carry a
     * trailing f, which Float.parseFloat accepts.
     */
    private static HashMap<String, String> unitsK;
    public static float arEpsilon = 1e-6f;

    public TF()
    {
        // The map is static and filled here; getK constructs a TF first when none was made yet.
        unitsK = new HashMap<>();

        unitsK.put("m", "100.0");
        unitsK.put("cm", "1.0");
        unitsK.put("mm", "0.1");
        // Example: 254 cm divided by the in factor 2.54 is 100 in; multiplying converts the other
        // way.
        unitsK.put("in", "2.54");
        unitsK.put("ft", "30.48");

        unitsK.put("kg", "1.0");
        unitsK.put("ton", "1000");
        unitsK.put("N", "0.1");
        unitsK.put("kN", "100.0");
        unitsK.put("lb", "0.45359237000034f");
        unitsK.put("kip", "453.59237000034f");

        unitsK.put("mm²", ".01");
        unitsK.put("cm²", "1.0");
        unitsK.put("m²", "10000.0");
        unitsK.put("in²", "6.4516");
        unitsK.put("ft²", "929.0304");

        unitsK.put("GPa", "10000.0");
        unitsK.put("MPa", "10.0");
        unitsK.put("kPa", "0.01");
        unitsK.put("Pa", "1e-5");
        unitsK.put("kg/m²", "0.0001");
        unitsK.put("kg/cm²", "1.0");
        unitsK.put("ton/m²", "0.1");
        unitsK.put("N/m²", "1e-5");
        unitsK.put("kN/m²", "0.01");
        unitsK.put("kN/mm²", "10000.0");
        unitsK.put("lb/in²", "0.070306957964017");
        unitsK.put("lb/ft²", "0.00048824276363901");
        unitsK.put("kip/ft²", "0.48824276363901");
        unitsK.put("ksi", "70.306957964017");

        unitsK.put("mm⁴", ".0001");
        unitsK.put("cm⁴", "1");
        unitsK.put("m⁴", "1e8");
        unitsK.put("in⁴", "41.62314256");
        unitsK.put("ft⁴", "863097.4841");

        unitsK.put("kg/m", "1");
        unitsK.put("ton/m", "1000");
        unitsK.put("lb/ft", "1.4881639436");
    }

    public static float getK(String unitName)
    {
        // The map is filled lazily, and an unknown unit name yields 1, leaving the value unscaled
        // instead of failing.
        if (unitsK == null) new TF();
        if (unitsK.get(unitName) == null)
        {
            return 1f;
        }

        return Float.parseFloat(unitsK.get(unitName));
    }

    public static String arNumber(double value, String prefix, String suffix, int digit)
    {
        // detectZero is the smallest step shown at this precision, e.g. 0.01 for digit 2.
        double detectZero = 1. / Math.pow(10, digit);
        String numFormat = "%,." + String.valueOf(digit) + "f";
        String scientificFormat;

        // Large or tiny magnitudes switch to E notation: with digit 2, 123456.789 prints as
        // 1.23E+05. Values below 1e-10 skip this branch but, unless exactly zero, still fall into
        // the next one.
        if (((Math.abs(value) > 1e5) || (Math.abs(value) < 1e-5)) && (Math.abs(value) > 1e-10))
        {
            scientificFormat = "%." + String.valueOf(digit) + "E";
            numFormat = scientificFormat;
        }
        else if ((Math.abs(value) < detectZero) && (Math.abs(value) > 0))
        {
            // Catches nonzero values that fixed format would round to zero: 0.001 with digit 2
            // becomes 1.00E-03, while 0 itself stays 0.00.
            scientificFormat = "%." + String.valueOf(digit) + "E";
            numFormat = scientificFormat;
        }

        // Formatting uses the default locale, so grouping and decimal marks follow the device
        // settings.
        return prefix + String.format(numFormat, value) + suffix;
    }

    public static String arNumber(float value, String prefix, String suffix, int digit)
    {
        return arNumber((double) value, prefix, suffix, digit);
    }

    public static String getDigitString(int number)
    {
        String[] circledDigit = new String[]{"\u24EA" ,"\u2460", "\u2461", "\u2462", "\u2463", "\u2464", "\u2465",
                "\u2466", "\u2467", "\u2468", "\u2469", "\u246A", "\u246B", "\u246C", "\u246D", "\u246E",
                "\u246F", "\u2470", "\u2471", "\u2472", "\u2473", "\u3251", "\u3252", "\u3253", "\u3254", "\u3255",
                "\u3256", "\u3257", "\u3258", "\u3259", "\u325A", "\u325B", "\u325C", "\u325D", "\u325E",
                "\u325F", "\u32B1","\u32B2","\u32B3","\u32B4","\u32B5","\u32B6","\u32B7","\u32B8","\u32B9",
                "\u32BA","\u32BB","\u32BC","\u32BD","\u32BE","\u32BF"};

        // The array holds 51 glyphs at indices 0 to 50; numbers above 50 fall back to plain
        // decimal text.
        if (number <= 50)
            return circledDigit[number];

        return String.valueOf(number);
    }
}
