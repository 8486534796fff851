/*
 * Extends PolicyVO and also holds a separate PolicyVO in its policy field, which stays null until
 * set.
 */
package com.samsung.android.fmm.operation.vo;

import com.samsung.android.fmm.common.vo.PolicyVO;

public class CFPolicyResponseVO extends PolicyVO {
    PolicyVO policy;

    public PolicyVO getPolicy() {
        return this.policy;
    }

    public void setPolicy(PolicyVO policyVO) {
        this.policy = policyVO;
    }
}
