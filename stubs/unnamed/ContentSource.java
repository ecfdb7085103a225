/* STAND-IN for Jackson's ContentReference (not in jackson-core 2.13 in this form): unnamed.JsonParseContext only passes it on. */
package unnamed;

public class ContentSource {
}
