/*
 * Three-argument callback whose invoke takes a v_2, an Object and a p_2.
 */
package app.functional;

import V5.v_2;

import x5.p_2;

public interface TriFunction {
    Object invoke(v_2 kotlinType, Object obj, p_2 protoContext);
}
