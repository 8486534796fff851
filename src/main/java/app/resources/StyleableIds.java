/*
 * Holds four public constant int arrays with 11, 4, 2 and 29 entries. Each array lists its values
 * in ascending order. The class has no methods and is abstract, so it cannot be instantiated
 * directly.
 */
package app.resources;

public abstract class StyleableIds {
    public static final int[] attrsCore = {
            16843132,
            16843133,
            16843581,
            2130903207,
            2130903454,
            2130903455,
            2130903458,
            2130903645,
            2130904026,
            2130904121,
            2130904265
    };

    public static final int[] attrsShort = {
            2130903698, 2130903699,
            2130903700, 2130903701
    };

    public static final int[] attrsPair = {
            2130903452, 2130904406
    };

    /**
     * The first entry stands apart from the rest. The remaining 28 are consecutive values from
     * 2130903410 to 2130903437.
     */
    public static final int[] attrsMain = {
            2130903040,
            2130903410,
            2130903411,
            2130903412,
            2130903413,
            2130903414,
            2130903415,
            2130903416,
            2130903417,
            2130903418,
            2130903419,
            2130903420,
            2130903421,
            2130903422,
            2130903423,
            2130903424,
            2130903425,
            2130903426,
            2130903427,
            2130903428,
            2130903429,
            2130903430,
            2130903431,
            2130903432,
            2130903433,
            2130903434,
            2130903435,
            2130903436,
            2130903437
    };
}
