// Stand-in for kotlin-reflect's DeclarationDescriptorVisitor under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package g5;

import j5.A_2;
import j5.B_2;
import j5.D_2;
import j5.J;
import j5.K_2;
import j5.L_2;
import j5.T_2;
import j5.j_2;
import j5.k_2;
import j5.w_2;
import j5.y_2;

public interface l_2 {
    Object c(T_2 descriptor, Object data);

    Object e(L_2 descriptor, Object data);

    Object i(K_2 descriptor, Object data);

    Object j(j_2 descriptor, Object data);

    Object l(t_2 descriptor, Object data);

    Object m(k_2 descriptor, Object data);

    Object n(B_2 descriptor, Object data);

    Object o(w_2 descriptor, Object data);

    Object q(A_2 descriptor, Object data);

    Object s(y_2 descriptor, Object data);

    Object t(J descriptor, Object data);

    Object u(D_2 descriptor, Object data);

    Object v(T5.w_2 descriptor, Object data);
}
