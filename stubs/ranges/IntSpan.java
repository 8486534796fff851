// Stand-in for kotlin-stdlib's IntRange under a renamed package.
package ranges;

public class IntSpan extends IntSteps {

    public IntSpan(int first, int last, int step) {
        super(first, last, step);
    }
}
