/*
 * Holds a type code and a value; two instances are equal when their types match and their values
 * are both null or equal.
 */
package com.syteria.views;

public class TypedValue2 {
    public int type;
    public Object value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TypedValue2)) return false;
        TypedValue2 v2 = (TypedValue2) o;
        if (type != v2.type) return false;
        if (value == null) {
            return v2.value == null;
        } else {
            return value.equals(v2.value);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: a null value hashes as 0, and type is added to the result.
        return 31 * (this.value == null ? 0 : this.value.hashCode()) + this.type;
    }
}
