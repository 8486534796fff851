// Stand-in for kotlin-reflect's ModuleDescriptor under its R8 name g5.y_2: its built-in types (h).
package g5;

import d5.i_2;

public interface y_2 {

    i_2 h();
}
