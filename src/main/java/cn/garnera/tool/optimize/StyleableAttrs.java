/*
 * Holds three public static int arrays with eleven, one and six entries. Because they are arrays,
 * final fixes only the references, and any caller can reassign the elements.
 */
package cn.garnera.tool.optimize;

public final class StyleableAttrs {
    public static final int[] attrIdsPrimary = {
        2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978
    };

    public static final int[] attrIdsSecondary = {
        2130771979
    };

    public static final int[] attrIdsTertiary = {
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984,
        2130771985
    };
}
