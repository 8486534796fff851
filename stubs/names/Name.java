// Stand-in for kotlin-reflect's Name (R8-renamed; not served): an identifier or special name.
package names;

public final class Name {

    private final String name;
    private final boolean special;

    private Name(String name, boolean special) {
        this.name = name;
        this.special = special;
    }

    public static Name identifier(String name) {
        return new Name(name, false);
    }

    public static Name special(String name) {
        return new Name(name, true);
    }

    public boolean isSpecial() {
        return this.special;
    }

    public String asString() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Name && ((Name) o).name.equals(this.name) && ((Name) o).special == this.special;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() * 31 + (this.special ? 1 : 0);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
