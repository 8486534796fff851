// Stand-in for kotlin-reflect's DescriptorRendererModifier (R8-renamed DescriptorFlag; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package renderer;

public enum DescriptorFlag {
    VISIBILITY, MODALITY, OVERRIDE, ANNOTATIONS, INNER, MEMBER_KIND, DATA, INLINE, EXPECT, ACTUAL, CONST, LATEINIT, FUN, VALUE
}
