/*
 * Exposes the shared Command.INSTANCE as the DEFAULT constant to implementing types.
 */
package config;

public interface ConfigConstants {
    Command DEFAULT=Command.INSTANCE;
}
