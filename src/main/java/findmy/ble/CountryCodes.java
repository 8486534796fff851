package findmy.ble;

import java.util.HashMap;

/**
 * Country tables that the domain and account helpers read. Country codes are ISO 3166 alpha-3
 * (the form account country codes and Locale.getISO3Country use); MCC_CODES and ISO_CODES are
 * parallel (ITU mobile country codes). The vendor sales-code (CSC) lists are not known here: each
 * is read from a system property that a run can set, as comma-separated codes.
 */
public final class CountryCodes {
    // EU member states: their users are served by the EU domain.
    public static final String[] euCodes = {
            "AUT", "BEL", "BGR", "HRV", "CYP", "CZE", "DNK", "EST", "FIN", "FRA", "DEU", "GRC", "HUN", "IRL",
            "ITA", "LVA", "LTU", "LUX", "MLT", "NLD", "POL", "PRT", "ROU", "SVK", "SVN", "ESP", "SWE"};

    // Chinese sales codes (offline finding is not offered there); DomainUtil compares 7 entries.
    public static final String[] supportedCscs = cscList("fmm.csc.china", 7);
    // Brazilian sales codes (last location is switched on by default there).
    public static final String[] CSC_LIST = cscList("fmm.csc.brazil", 0);
    // Japanese sales codes (One UI up to 5.0 keeps the galaxy keywords).
    public static final String[] ONE_UI_CSCS = cscList("fmm.csc.japan", 0);

    // Offline finding is not offered in China, by account country or by SIM MCC.
    public static final String[] EXCLUDED_CCS = {"CHN"};
    public static final String[] EXCLUDED_MCCS = {"460", "461"};

    public static final String[] MCC_CODES = {
            "202", "204", "206", "208", "212", "213", "214", "216", "218", "219", "220", "222", "226", "228",
            "230", "231", "232", "234", "235", "238", "240", "242", "244", "246", "247", "248", "250", "255",
            "257", "259", "260", "262", "266", "268", "270", "272", "274", "276", "278", "280", "282", "283",
            "284", "286", "288", "290", "292", "293", "294", "295", "297", "302", "310", "311", "312", "313",
            "314", "315", "316", "334", "404", "405", "410", "412", "413", "414", "415", "416", "417", "418",
            "419", "420", "421", "422", "424", "425", "426", "427", "428", "429", "432", "434", "436", "437",
            "438", "440", "441", "450", "452", "454", "455", "456", "457", "460", "461", "466", "467", "470",
            "472", "502", "505", "510", "515", "520", "525", "528", "530", "602", "603", "604", "605", "620",
            "621", "639", "655", "716", "722", "724", "730", "732", "734", "740", "748"};
    public static final String[] ISO_CODES = {
            "GRC", "NLD", "BEL", "FRA", "MCO", "AND", "ESP", "HUN", "BIH", "HRV", "SRB", "ITA", "ROU", "CHE",
            "CZE", "SVK", "AUT", "GBR", "GBR", "DNK", "SWE", "NOR", "FIN", "LTU", "LVA", "EST", "RUS", "UKR",
            "BLR", "MDA", "POL", "DEU", "GIB", "PRT", "LUX", "IRL", "ISL", "ALB", "MLT", "CYP", "GEO", "ARM",
            "BGR", "TUR", "FRO", "GRL", "SMR", "SVN", "MKD", "LIE", "MNE", "CAN", "USA", "USA", "USA", "USA",
            "USA", "USA", "USA", "MEX", "IND", "IND", "PAK", "AFG", "LKA", "MMR", "LBN", "JOR", "SYR", "IRQ",
            "KWT", "SAU", "YEM", "OMN", "ARE", "ISR", "BHR", "QAT", "MNG", "NPL", "IRN", "UZB", "TJK", "KGZ",
            "TKM", "JPN", "JPN", "KOR", "VNM", "HKG", "MAC", "KHM", "LAO", "CHN", "CHN", "TWN", "PRK", "BGD",
            "MDV", "MYS", "AUS", "IDN", "PHL", "THA", "SGP", "BRN", "NZL", "EGY", "DZA", "MAR", "TUN", "GHA",
            "NGA", "KEN", "ZAF", "PER", "ARG", "BRA", "CHL", "COL", "VEN", "ECU", "URY"};

    // Countries where the GDPR applies (EEA and the United Kingdom): value "true".
    public static final HashMap<String, String> GDPR_BY_ISO = new HashMap<>();

    static {
        for (String code : euCodes) {
            GDPR_BY_ISO.put(code, "true");
        }
        for (String code : new String[]{"ISL", "LIE", "NOR", "GBR"}) {
            GDPR_BY_ISO.put(code, "true");
        }
    }

    private CountryCodes() {
    }

    /**
     * The codes set in the system property, padded with "-" (no sales code) up to minLength so
     * that callers comparing a fixed number of entries find nothing when none are set.
     */
    private static String[] cscList(String property, int minLength) {
        String value = System.getProperty(property, "");
        String[] codes = value.isEmpty() ? new String[0] : value.split(",");
        for (int i = 0; i < codes.length; i++) {
            codes[i] = codes[i].trim();
        }
        if (codes.length >= minLength) {
            return codes;
        }
        String[] padded = new String[minLength];
        for (int i = 0; i < minLength; i++) {
            padded[i] = i < codes.length ? codes[i].trim() : "-";
        }
        return padded;
    }
}
