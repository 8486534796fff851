/*
 * Gson TypeToken subclass that keeps the generic type List<UtaVO> for JSON parsing despite
 * erasure.
 */
package com.samsung.android.fme.plugin;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SimpleUnknownTagDbHandler$1 extends TypeToken<List<UtaVO>> {
    public SimpleUnknownTagDbHandler$1() {}
}
