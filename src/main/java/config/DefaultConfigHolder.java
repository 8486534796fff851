/*
 * Final class that only inherits the DEFAULT constant from ConfigConstants and adds nothing.
 */
package config;

public final class DefaultConfigHolder implements ConfigConstants {}
