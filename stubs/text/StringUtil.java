// Stand-in for kotlin-stdlib's StringsKt.replace(char, char) under a renamed package.
package text;

public final class StringUtil {

    private StringUtil() {
    }

    public static String replaceChars(String text, char oldChar, char newChar) {
        return text.replace(oldChar, newChar);
    }
}
