/*
 * Searches a character sequence using a CharTable, starting from an index.
 */
package unnamed;

interface TextSearcher {
    int count();

    int indexOf(CharTable ascii7, CharSequence charSequence, int startIndex);
}
