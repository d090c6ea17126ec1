/*
 * Maps four named loading steps onto consecutive slices of a 0–100 bar, so that each step's own
 * progress fills only its slice.
 */
package com.drarotia.pricessdemo.loadview;

import java.util.HashMap;

public class LoadViewStep {
    public static String HOT_UPDATE = "HOT_UPDATE";
    public static String EGRET_INIT = "EGRET_INIT";
    public static String EGRET_LOADRES = "EGRET_LOADRES";
    public static String EGRET_SAVE = "EGRET_SAVE";


    /**
     * Each entry holds the start and end of a step's slice. The table is null until an instance is
     * constructed.
     */
    static HashMap<String, Integer[]> startPosMap = null;

    /**
     * Each construction replaces the static table with a new one that has the same entries.
     */
    public LoadViewStep() {
        startPosMap = new HashMap<String, Integer[]>() {{
            put(HOT_UPDATE, new Integer[]{0, 30});
            put(EGRET_INIT, new Integer[]{30, 40});
            put(EGRET_LOADRES, new Integer[]{40, 75});
            put(EGRET_SAVE, new Integer[]{75, 100});
        }};
    }


    public static Integer[] getStepPrgress(String step, Integer max, Integer curP) {

        Integer[] start = startPosMap.get(step);
        if (start == null) {
            // Unknown step names use the whole 0–100 range. For example, curP 3 of max 4 gives 75.
            start = new Integer[]{0, 100};
        }
        Double stepMax = start[1].doubleValue() - start[0].doubleValue();
        // For EGRET_LOADRES with max 10 and curP 4, the result is 40 + 0.4 × 35 = 54. When max is
        // 0, the division gives Infinity or NaN, which intValue turns into Integer.MAX_VALUE or 0.
        Double p = start[0].doubleValue() + (curP.doubleValue() / max.doubleValue()) * stepMax;

        return new Integer[]{100, p.intValue()};
    }

}
