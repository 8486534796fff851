// Stand-in for a library session configuration under a renamed name (library branch of
// app/tag/TagHandler type 20).
package app.config;

public class SessionConfig {
}
