// Stand-in for the renamed library singleton that config/ConfigConstants hands out as DEFAULT (fewest members;
// nothing uses it, no job runs through it).
package config;

public final class Command {
    public static final Command INSTANCE = new Command();

    private Command() {
    }
}
