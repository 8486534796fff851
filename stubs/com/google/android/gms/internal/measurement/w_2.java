// Stand-in for a play-services-measurement class under its R8 name w_2 (that artifact is not served): the operators of the script runtime; only
// the members that merged app classes' library branches use; no job runs through them.
package com.google.android.gms.internal.measurement;

public enum w_2 {
    ADD, AND, APPLY, ASSIGN, BITWISE_AND, BITWISE_LEFT_SHIFT, BITWISE_NOT, BITWISE_OR, BITWISE_RIGHT_SHIFT, BITWISE_UNSIGNED_RIGHT_SHIFT, BITWISE_XOR, BLOCK, BREAK, CASE, CONST, CONTINUE, CREATE_ARRAY, CREATE_OBJECT, DEFAULT, DEFINE_FUNCTION, DIVIDE, EQUALS, EXPRESSION_LIST, FN, FOR_IN, FOR_IN_CONST, FOR_IN_LET, FOR_LET, FOR_OF, FOR_OF_CONST, FOR_OF_LET, GET, GET_INDEX, GET_PROPERTY, GREATER_THAN, GREATER_THAN_EQUALS, IDENTITY_EQUALS, IDENTITY_NOT_EQUALS, IF, LESS_THAN, LESS_THAN_EQUALS, MODULUS, MULTIPLY, NEGATE, NOT, NOT_EQUALS, NULL, OR, POST_DECREMENT, POST_INCREMENT, PRE_DECREMENT, PRE_INCREMENT, QUOTE, RETURN, SET_PROPERTY, SUBTRACT, SWITCH, TERNARY, TYPEOF, UNDEFINED, VAR, WHILE
;

    /** The operator's code. */
    public final int a;

    w_2() {
        this.a = ordinal();
    }
}
