/*
 * Immutable name and value pair with value-based equality, used as the header type inside
 * Response.
 */
package app.http;

import android.text.TextUtils;

public final class Header {
    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Header.class != o.getClass()) {
            return false;
        }
        Header header = (Header) o;
        // TextUtils.equals treats two nulls as equal, so headers with null fields can still be
        // compared.
        if (TextUtils.equals(this.name, header.name) && TextUtils.equals(this.value, header.value)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash is 31 times the name's hash plus the value's hash; both fields are
        // dereferenced, so hashing needs a non-null name and value.
        return this.value.hashCode() + (this.name.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Header[name=" + this.name + ",value=" + this.value + "]";
    }
}
