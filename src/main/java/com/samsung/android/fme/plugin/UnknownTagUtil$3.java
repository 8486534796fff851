/*
 * Gson TypeToken subclass that names UtsVO as the target type for JSON parsing.
 */
package com.samsung.android.fme.plugin;

import com.google.gson.reflect.TypeToken;

class UnknownTagUtil$3 extends TypeToken<UtsVO> {
    public UnknownTagUtil$3() {}
}
