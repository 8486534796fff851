package com.samsung.android.fme.common.vo;

import java.util.HashMap;

/**
 * The connected-user object of a tag's current location, as the companion app sends it in
 * "currentLocation". It is passed on unchanged in the chaser location report, so it keeps every
 * field it was read with.
 */
public class ConnectedUser extends HashMap<String, Object> {
}
