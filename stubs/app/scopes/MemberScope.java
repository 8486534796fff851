// Stand-in for kotlin-reflect's MemberScope (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.scopes;

import java.util.Set;

public interface MemberScope {
    Set getClassifierNames();
}
