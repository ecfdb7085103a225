/*
 * Lets a TextSearcher be used where a ValueSource is needed. wrap returns the provider's
 * ValueSource, or the searcher itself if it already is one, or null for null, and otherwise
 * creates a new adapter. The adapter forwards count and both lookup methods to the delegate, and
 * two adapters are equal when their delegates are.
 */
package unnamed;

class TextSearcherAdapter implements ValueSource, TextSearcher {
    private final TextSearcher delegate;

    static ValueSource wrap(TextSearcher searcher) {
        // The provider check comes first, so a searcher that both provides and implements
        // ValueSource yields the provided source; null fails both instanceof tests and is caught
        // by the third check.
        if (searcher instanceof ValueSourceProvider) {
            return ((ValueSourceProvider) searcher).getValueSource();
        }

        if (searcher instanceof ValueSource) {
            return (ValueSource) searcher;
        }

        if (searcher == null) {
            return null;
        }


        return new TextSearcherAdapter(searcher);
    }


    private TextSearcherAdapter(TextSearcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public int count() {
        return delegate.count();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (obj instanceof TextSearcherAdapter) {
            TextSearcherAdapter other = (TextSearcherAdapter) obj;
            return delegate.equals(other.delegate);
        } else {
            return false;
        }
    }

    @Override
    public int resolveValue(SearchContext context, String text, int fromIndex) {
        return delegate.indexOf(context, text, fromIndex);
    }

    @Override
    public int indexOf(CharTable context, CharSequence text, int fromIndex) {
        return delegate.indexOf(context, text, fromIndex);
    }
}
