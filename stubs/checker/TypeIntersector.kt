// Stand-in for kotlin-reflect's TypeIntersector object (renamed library class; only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package checker

import types.SimpleType

object TypeIntersector {
    fun intersectTypes(types: List<SimpleType>): SimpleType = throw UnsupportedOperationException()
}
