// Stand-in for the vendor platform's android.content.pm.SemUserInfo: one user of the device, made from
// the platform's UserInfo.
package android.content.pm;

import android.os.UserHandle;

public class SemUserInfo {

    private final UserInfo info;

    public SemUserInfo(UserInfo info) {
        this.info = info;
    }

    public UserHandle getUserHandle() {
        return this.info.getUserHandle();
    }
}
