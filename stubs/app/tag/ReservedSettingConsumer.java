// Stand-in for the vendor cover SDK's ScoverState copy under a renamed name (cover branch of
// app/tag/TagHandler).
package app.tag;

public class ReservedSettingConsumer {
    public boolean switchState;
    public int type;
    public int color;
    public int widthPixel;
    public int heightPixel;
}
