/*
 * Serializable holder for one exception report: a message, a class name and a crash flag, each set
 * separately with no validation, while toString prints all three for logging. After the empty
 * constructor the fields are null, null and false.
 */
package com.samsung.android.fmm.common.util;

import java.io.Serializable;

public class ExceptionVO implements Serializable {

    String message;
    String className;
    boolean isCrash;

    public ExceptionVO() {
    }

    public boolean isCrash() {
        return isCrash;
    }

    public void setCrash(boolean crash) {
        isCrash = crash;
    }

    public String getMessage() {
        return message;
    }

    public String getClassName() {
        return className;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return "ExceptionVO{" +
                "message='" + message + '\'' +
                ", className='" + className + '\'' +
                ", isCrash=" + isCrash +
                '}';
    }
}
