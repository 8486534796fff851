// Stand-in for kotlin-reflect's BinaryVersion (served, but the merged code needs this R8 shape) under its renamed package: a version given as
// numbers; major, minor and patch are the first three (-1 when missing).
package version;

import java.util.Arrays;

public abstract class BinaryVersion {

    public final int[] numbers;
    public final int major;
    public final int minor;
    public final int patch;

    public BinaryVersion(int... numbers) {
        this.numbers = numbers;
        this.major = numbers.length > 0 ? numbers[0] : -1;
        this.minor = numbers.length > 1 ? numbers[1] : -1;
        this.patch = numbers.length > 2 ? numbers[2] : -1;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.numbers);
    }
}
