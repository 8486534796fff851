// Stand-in for a FlatBuffers table (R8-renamed; emoji metadata branch): its buffer, position and field offsets.
package app.metadata;

import java.nio.ByteBuffer;

public class MetadataTable {

    public Object buffer;
    public int position;

    /** The offset of the field in the table's vtable, 0 when the field is absent. */
    public int fieldOffset(int vtableOffset) {
        ByteBuffer bb = (ByteBuffer) this.buffer;
        int vtable = this.position - bb.getInt(this.position);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }
}
