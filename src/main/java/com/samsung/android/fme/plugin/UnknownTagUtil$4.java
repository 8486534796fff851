/*
 * Gson TypeToken subclass that keeps the generic type, so JSON parses to a List of
 * UnknownTagSearchVO.
 */
package com.samsung.android.fme.plugin;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;

import java.util.List;

class UnknownTagUtil$4 extends TypeToken<List<UnknownTagSearchVO>> {
    public UnknownTagUtil$4() {}
}
