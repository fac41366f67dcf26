/*
 * Lists the Sentry targets that can be chosen, each with a numeric id, a display name and the DSN
 * given to the Sentry options. The ini file stores the id, and getById turns it back into a
 * constant. Both lookups scan all constants in declaration order.
 */
package com.cg.cgsw.communication.sentry;

public enum SentryDSN {
    //@formatter:off
    GHG          (1, "sentry.host-one.example",                     "https://PLACEHOLDER_DSN_KEY@sentry.host-one.example/35"),
    AISIX        (2, "sentry.host-two.example - Zscaler aus!",    "https://PLACEHOLDER_DSN_KEY@sentry.host-two.example/35"),
    DMP_PLAYGROUND_GHG    (3, "DMP Playground Projekt host-one.example", "https://PLACEHOLDER_PLAYGROUND_DSN_KEY@sentry.host-one.example/48");
    // @formatter:on

    private final int id;
    private final String shortName;
    private final String dsn;

    SentryDSN(final int id, final String shortName, final String dsn) {
        this.id = id;
        this.shortName = shortName;
        this.dsn = dsn;
    }

    /**
     * The match is exact and case-sensitive; no match, including a null name, returns -1.
     */
    public static int getIdByShortName(final String shortName) {
        for (final SentryDSN dsn : SentryDSN.values()) {
            if (dsn.getShortName().equals(shortName)) {
                return dsn.getId();
            }
        }
        return -1; // Return -1 if not found
    }

    /**
     * Returns null for an unknown id, and SentryIniFile then falls back to AISIX.
     */
    public static SentryDSN getById(final int id) {
        for (final SentryDSN dsn : SentryDSN.values()) {
            if (dsn.getId() == id) {
                return dsn;
            }
        }
        return null; // Return null if not found
    }

    public int getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDsn() {
        return dsn;
    }
}
