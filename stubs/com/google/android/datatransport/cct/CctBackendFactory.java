// Stand-in for datatransport's CctBackendFactory (datatransport is not served): the backend factory type that
// a merged library branch loads by reflection; no member is used.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
}
