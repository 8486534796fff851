/*
 * Constant holding a list whose type is fixed at construction; the type lambda ignores its module
 * argument.
 */
package compiler.constant;

import V5.v_2;

import java.util.List;

public final class ListConstant extends ListBase {
    public final v_2 type;

    public ListConstant(List list, v_2 kotlinType) {
        super(list, module -> kotlinType);
        this.type = kotlinType;
    }
}
