// Stand-in for kotlin-reflect's ClassifierDescriptor under a renamed name.
package app.descriptor;

public interface TypeClassifier {
}
