/*
 * Carries a lost-mode record as four strings: state, prefix, link and extra. FmmConfigVO reads the
 * state and treats "Y" as lost mode on. isValid rejects a record in which any field holds "-", and
 * equal compares two records field by field.
 */
package com.samsung.android.fmm.common.vo;

import app.location.MiscUtils;

import java.io.Serializable;

public class LostModeVO implements Serializable, Cloneable {
    String state, prefix, link, extra;

    @Override
    public LostModeVO clone() {
        try {
            // Object.clone copies the four references; Strings are immutable, so the copy can be
            // changed through its setters without touching the source.
            LostModeVO lostMode = (LostModeVO) super.clone();
            return lostMode;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; reaching this
            // line would mean that invariant no longer holds.
            throw new AssertionError();
        }
    }

    public LostModeVO(String state, String prefix, String link, String extra) {
        super();
        this.state = state;
        this.prefix = prefix;
        this.link = link;
        this.extra = extra;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    public boolean isValid() {
        // Only the literal "-" fails; null fields count as valid.
        return !"-".equals(state) &&
                !"-".equals(prefix) &&
                !"-".equals(link) &&
                !"-".equals(extra);
    }

    public boolean equal(LostModeVO lostModeVO) {
        // extra matches when both are null or both are equal. state, link and prefix are compared
        // with the argument's values on the left, so the argument must hold them non-null.
        return lostModeVO != null &&
                ((lostModeVO.getExtra() != null && getExtra() != null && lostModeVO.getExtra().equals(getExtra())) || (lostModeVO.getExtra() == null && getExtra() == null)) &&
                lostModeVO.getState().equals(getState()) &&
                lostModeVO.getLink().equals(getLink()) &&
                lostModeVO.getPrefix().equals(getPrefix());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Lost Mode{")
                .append(" state= ").append(state).append(", ")
                .append("prefix= ").append(prefix).append(", ")
                .append("link= ").append(link).append(", ")
                .append("extra= ");
        return MiscUtils.appendTwoStrings(sb, extra, "}");
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
