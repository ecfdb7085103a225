/* STAND-IN for Jackson's parser base (the served com.fasterxml.jackson.core.JsonParser is its base): unnamed.JsonParseContext only tests for it. */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;

public abstract class JsonParserImpl extends JsonParser {
}
