/*
 * Gson type token that carries UtsVO as its generic type argument.
 */
package com.samsung.android.fme.uta;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.fme.plugin.UtsVO;

class UtsVOTypeToken extends TypeToken<UtsVO> {
}
