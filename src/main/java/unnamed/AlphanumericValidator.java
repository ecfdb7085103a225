/*
 * Accepts text made only of ASCII letters, digits or characters in the listed Unicode ranges, and
 * only when it is longer than five characters.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphanumericValidator extends BaseValidator
{
    public static final Pattern ALPHANUMERIC_PATTERN = Pattern.compile("([a-zA-Z0-9\u00a0-\ud7ff\uf900-\ufdcf\ufdf0-\uffef]*)");
    private final String text;

    public AlphanumericValidator(final String text) {
        this.text = text;
    }

    @Override
    public boolean isValid() {
        final Matcher matcher = AlphanumericValidator.ALPHANUMERIC_PATTERN.matcher(this.text);
        // The pattern also matches empty text, so the length check does the rejecting; "abc12"
        // (five characters) fails and "abc123" passes.
        return matcher.matches() && this.text.length() > 5;
    }
}
