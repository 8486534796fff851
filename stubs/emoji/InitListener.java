// Stand-in for emoji2's EmojiCompat.InitCallback under a renamed name (emoji branch of
// com/samsung/android/fme/uta/UnknownTagDbHandler).
package emoji;

public class InitListener {
}
