// Stand-in for profileinstaller's result-report holder under its R8 name (holds the DiagnosticsCallback d_2 as b; only the library branch (mode 2) of app/settings/DelayedCall uses it; fewest members, no job runs through it).
package k0;

public class a_2 {
    public d_2 b;
}
