// Stand-in for kotlin-reflect's the function-descriptor Check of OperatorChecks (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.checks;

import app.functions.FunctionDescriptor;

public abstract class Check {
    public String description;

    public abstract boolean check(FunctionDescriptor function);

    public String getDescription() {
        return description;
    }
}
