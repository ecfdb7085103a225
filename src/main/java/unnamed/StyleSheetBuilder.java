/*
 * Fills collections supplied by the caller with predefined style tables. One method appends
 * seventeen text styles giving font, Unicode flag and optional style, size or colour; the other
 * appends seventeen paragraph styles with options, spacing, indent or alignment. Each table is
 * built with double-brace initialization, an anonymous PropertyTable subclass whose instance
 * initializer calls putProperty, and non-empty list values are built the same way. The methods
 * only append, so calling one twice on a list gives duplicate entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

final class StyleSheetBuilder {
    /**
     * Private constructor: the class only offers static methods.
     */
    private StyleSheetBuilder() { }

    /**
     * Styles are appended in the order written, so in an ordered collection, inserting or moving
     * an entry shifts the position of every style after it. A null collection fails on the first
     * add.
     */
    public static void addTextStyles(Collection<PropertyTable> styles) {
        // These anonymous classes are created inside a static method, so they capture no enclosing
        // instance. Each property value is boxed, so numbers arrive as Integer and flags as
        // Boolean.
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Main Text");
            putProperty("FontName", "Arial");
            // Every text style sets Unicode to true; only the font name and the optional Style,
            // Size and Color keys vary.
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Main Text Bold");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
            // Style holds a list of names, and each table gets its own fresh list, so changing one
            // style's list leaves the others alone.
            putProperty("Style", new ArrayList<String>() {{ add("fsBold"); }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Monowidth Font");
            // Courier New appears only in the two Monowidth entries; every other text style uses
            // Arial.
            putProperty("FontName", "Courier New");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Main Text Highlight");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
            putProperty("Color", "clHighlightText");
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Monowidth Bold");
            putProperty("FontName", "Courier New");
            putProperty("Unicode", true);
            putProperty("Style", new ArrayList<String>() {{ add("fsBold"); }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Print Title");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
            // Print Title is the only text style with an explicit Size, here 12, on top of bold.
            putProperty("Size", 12);
            putProperty("Style", new ArrayList<String>() {{ add("fsBold"); }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Underline");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
            putProperty("Style", new ArrayList<String>() {{ add("fsUnderline"); }});
        }});
        // Reserved 1 to 10 carry only the common font settings shared by Main Text.
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 1");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 2");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 3");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 4");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 5");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 6");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 7");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 8");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 9");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 10");
            putProperty("FontName", "Arial");
            putProperty("Unicode", true);
        }});
    }

    /**
     * Paragraph styles hold no font keys; they may set Options, spacing, LeftIndent or Alignment,
     * and Normal Text sets nothing but its name.
     */
    public static void addParagraphStyles(Collection<PropertyTable> styles) {
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Normal Text");
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Item Number");
            putProperty("Options", new ArrayList<String>() {{ add("rvpaoNoWrap"); }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "NoBreak");
            // Options takes several names at once; NoBreak holds the same two names as
            // ProtectedData plus rvpaoNoWrap.
            putProperty("Options", new ArrayList<String>() {{
                add("rvpaoNoWrap");
                add("rvpaoReadOnly");
                add("rvpaoStyleProtect");
            }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "ProtectedData");
            putProperty("Options", new ArrayList<String>() {{
                add("rvpaoReadOnly");
                add("rvpaoStyleProtect");
            }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Case Study Header");
            putProperty("SpaceBefore", 12);
            // Space values are plain integers. Case Study Header keeps 12 before and 8 after,
            // while the variant with a subitem cuts the space after to 2.
            putProperty("SpaceAfter", 8);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Case Study Header With Subitem");
            putProperty("SpaceBefore", 12);
            putProperty("SpaceAfter", 2);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Case Study Subheader");
            putProperty("SpaceBefore", 6);
            putProperty("SpaceAfter", 6);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Explanation");
            putProperty("SpaceAfter", 3);
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "InteractiveButton");
            putProperty("Alignment", "rvaCenter");
            putProperty("Options", new ArrayList<String>() {{ add("rvpaoReadOnly"); }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "No Return");
            putProperty("Options", new ArrayList<String>() {{ add("rvpaoDoNotWantReturns"); }});
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "ExplanationPara");
            putProperty("LeftIndent", 30);
        }});
        styles.add(new PropertyTable() {{
            // Print Title also names a text style, which carries the bold and size 12; this
            // paragraph entry adds centred alignment.
            putProperty("StyleName", "Print Title");
            putProperty("Alignment", "rvaCenter");
            // Print Title and Reserved 1 to 5 set an explicit empty Options list, unlike Normal
            // Text, which leaves the key out entirely.
            putProperty("Options", new ArrayList<String>());
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 1");
            putProperty("Options", new ArrayList<String>());
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 2");
            putProperty("Options", new ArrayList<String>());
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 3");
            putProperty("Options", new ArrayList<String>());
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 4");
            putProperty("Options", new ArrayList<String>());
        }});
        styles.add(new PropertyTable() {{
            putProperty("StyleName", "Reserved 5");
            putProperty("Options", new ArrayList<String>());
        }});
    }
}
