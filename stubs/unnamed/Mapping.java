/* STAND-IN for Kotlin's one-argument function type (not served under this name): the one member unnamed.FlatteningIterator calls. */
package unnamed;

public interface Mapping<P, R> {
    R map(P value);
}
