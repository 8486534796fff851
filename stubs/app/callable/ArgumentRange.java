// Stand-in for kotlin-reflect's call-argument range under a renamed name.
package app.callable;

public class ArgumentRange {
}
