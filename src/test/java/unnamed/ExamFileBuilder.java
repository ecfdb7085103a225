/*
 * Builds exam files byte by byte: one ByteArrayOutputStream collects little-endian integers,
 * tagged values, untagged names and length-prefixed blocks through chainable methods. Nested
 * builders produce sub-blocks that block() embeds, and header(), item(), text() and exhibits()
 * compose these into the parts of a file. Only property records carry field names, so the order of
 * calls is the layout itself. file() wraps the finished bytes with a length, a type byte and the
 * footer. sample() assembles a complete two-variant exam with images from png(), and main writes
 * it to disk.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes exam files in the layout ExamDocument/ExamParser read (test side only). {@link #main}
 * writes the bundled sample, src/main/assets/"Exam Sample.vce".
 */
public class ExamFileBuilder {

    // Value tags (see PropertyReader).
    static final int NULL = 0, INT8 = 2, INT16 = 3, INT32 = 4, STRING = 6, FALSE = 8, TRUE = 9, BINARY = 10, UTF8 = 20;
    /**
     * file() writes this last; int32 stores it low byte first.
     */
    static final int FOOTER = 0x21454356;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public int position() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so raw(-1) writes 0xFF and raw(256)
     * writes 0x00.
     */
    public ExamFileBuilder raw(int b) {
        out.write(b);
        return this;
    }

    public ExamFileBuilder raw(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /**
     * Little-endian: 0x01020304 is written as 04 03 02 01.
     */
    public ExamFileBuilder int32(int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i));
        }
        return this;
    }

    /**
     * Only the two low bytes are written, low first, so 90 becomes 5A 00 and any higher bits are
     * dropped.
     */
    public ExamFileBuilder int16(int value) {
        out.write(value);
        out.write(value >>> 8);
        return this;
    }

    /**
     * Uses the shortest form: -1 becomes 02 FF in two's complement, while 200 becomes 04 C8 00 00
     * 00.
     */
    public ExamFileBuilder i(int value) {
        if (value >= -128 && value <= 127) {
            return raw(INT8).raw(value);
        }
        return raw(INT32).int32(value);
    }

    /**
     * A boolean is the tag byte alone, with no payload.
     */
    public ExamFileBuilder b(boolean value) {
        return raw(value ? TRUE : FALSE);
    }

    public ExamFileBuilder s(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters, so "é" is prefixed with 2.
        return raw(UTF8).int32(bytes.length).raw(bytes);
    }

    public ExamFileBuilder name(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Untagged, with a single-byte length prefix, unlike s().
        return raw(bytes.length).raw(bytes);
    }

    public ExamFileBuilder nul() {
        return raw(NULL);
    }

    public ExamFileBuilder block(byte[] bytes) {
        // An empty array still writes the tag and four zero length bytes.
        return raw(BINARY).int32(bytes.length).raw(bytes);
    }

    public ExamFileBuilder block(ExamFileBuilder nested) {
        // Copies the nested builder's bytes at this moment, so later writes to it are not
        // included.
        return block(nested.toByteArray());
    }

    /** A property record (see PropertyTable). */
    public ExamFileBuilder property(String name, int typeCode, int value) {
        // Type codes 2, 3 and 4 match the INT8, INT16 and INT32 tags and set the width of the
        // value. Any other code writes the name and code with no value bytes.
        name(name).raw(typeCode);
        if (typeCode == 3) {
            int16(value);
        } else if (typeCode == 4) {
            int32(value);
        } else if (typeCode == 2) {
            raw(value);
        }
        return this;
    }

    /** A rich text of paragraphs; "[img]" in a paragraph puts the image there. */
    public static byte[] text(byte[] image, String... paragraphs) {
        ExamFileBuilder t = new ExamFileBuilder();
        int items = 0;
        // The item count precedes the body, so the body goes into its own builder until the count
        // is known.
        ExamFileBuilder body = new ExamFileBuilder();
        for (int p = 0; p < paragraphs.length; p++) {
            if (p > 0) {
                // Between paragraphs, a separator item (marker 1, int 0) is counted too, so three
                // paragraphs give five items.
                body.raw(1).i(0);
                items++;
            }
            String paragraph = paragraphs[p];
            if (paragraph.equals("[img]")) {
                // An image paragraph is marker 2 followed by the image block. A text paragraph is
                // marker 0, int 0 and the string.
                body.raw(2).block(image);
            } else {
                body.raw(0).i(0).s(paragraph);
            }
            items++;
        }
        return t.i(items).raw(body.toByteArray()).toByteArray();
    }

    /** The exhibits block of an item: count, then name, one byte, image bytes. */
    public static byte[] exhibits(byte[] image, String... titles) {
        // The count is a tagged int; each exhibit is an untagged name, a zero byte and the image
        // block.
        ExamFileBuilder e = new ExamFileBuilder().i(titles.length);
        for (String title : titles) {
            e.name(title).raw(0).block(image);
        }
        return e.toByteArray();
    }

    /** The exhibits block of an item, each exhibit with its own image: title, image, title, image, ... */
    public static byte[] exhibitsWithImages(Object... titlesAndImages) {
        // Expects alternating title and image arguments, so the exhibit count is half the argument
        // count.
        ExamFileBuilder e = new ExamFileBuilder().i(titlesAndImages.length / 2);
        for (int k = 0; k < titlesAndImages.length; k += 2) {
            e.name((String) titlesAndImages[k]).raw(0).block((byte[]) titlesAndImages[k + 1]);
        }
        return e.toByteArray();
    }

    /** Item start: kind, subtype, section, content, explanation, exhibits. */
    public ExamFileBuilder item(int code, int subtype, int section, String content, String explanation, byte[] exhibits) {
        // The kind byte is raw, subtype and section are tagged ints, and content and explanation
        // are single-paragraph texts.
        return raw(code).i(subtype).i(section)
                .block(text(null, content)).block(text(null, explanation)).block(exhibits);
    }

    /** Wraps a header and body into a file of the given type (0 standard, 1 case study). */
    public static byte[] file(byte[] headerAndBody, int type) {
        ExamFileBuilder f = new ExamFileBuilder();
        // The length covers the body plus the type byte: a 100-byte body is prefixed with 101.
        f.raw(INT32).int32(headerAndBody.length + 1).raw(headerAndBody).raw(type).int32(FOOTER);
        return f.toByteArray();
    }

    /** A width x height PNG of one colour. */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            // Each PNG scanline starts with filter byte 0 and then RGB triples, so 60x40 gives
            // 40*(1+180) = 7240 bytes.
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    // write keeps the low byte, so 0x3366cc yields 33, 66, CC.
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            byte[] buffer = new byte[65536];
            // One deflate call on finished input; only the n produced bytes are copied into the
            // IDAT data.
            int n = deflater.deflate(buffer);
            byte[] idat = new byte[n];
            System.arraycopy(buffer, 0, idat, 0, n);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The standard PNG signature.
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeBig(ihdr, width);
            writeBig(ihdr, height);
            // Under the PNG standard: bit depth 8, colour type 2 (RGB), and compression, filter
            // and interlace all 0.
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", idat);
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Big-endian, as PNG requires, unlike int32.
     */
    private static void writeBig(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        // A chunk is the data length, the type, the data, and a CRC computed over type and data.
        writeBig(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeBig(out, (int) crc.getValue());
    }

    /** Header up to and including the sections (title, number, passing score, version, ...). */
    public ExamFileBuilder header(String title, String number, int passingScore, int timeLimit,
                                  byte[] description, String... sections) {
        // Title and number strings, the passing score, a fixed int 2 and a null, followed by two
        // 16-byte zero runs.
        s(title).s(number).i(passingScore).i(2).nul();
        raw(new byte[16]).raw(new byte[16]);
        b(description != null).b(false).nul();
        // The metadata block holds one property, TimeLimit, written with the INT16 code.
        ExamFileBuilder metadata = new ExamFileBuilder().i(1).property("TimeLimit", 3, timeLimit).i(0).i(0);
        block(metadata);
        // A description block is always written; without one it is an empty single-paragraph text.
        block(description != null ? description : text(null, ""));
        i(sections.length);
        for (int k = 0; k < sections.length; k++) {
            // Sections are numbered from 1, each number followed by its name.
            i(k + 1).s(sections[k]);
        }
        return this;
    }

    /** The sample: two sections, two variants, a question of each kind, images, a testlet. */
    public static byte[] sample() {
        byte[] picture = png(60, 40, 0x3366cc);
        byte[] exhibit = png(20, 20, 0xcc3333);
        ExamFileBuilder b = new ExamFileBuilder();
        b.header("Exam Sample", "SAMPLE-001", 700, 90,
                text(picture, "This sample shows every kind of question the simulator supports.", "[img]"),
                "Basics", "Interactive");
        // Each variant is a zero byte and a set count. Each set starts with a kind byte (0 plain,
        // 1 testlet) and four zero bytes.
        b.i(2); // variants
        // ---- Exam A: a plain set and a testlet set
        b.raw(0).i(2);
        b.raw(0).raw(new byte[4]).i(6);
        // Options follow as text blocks, each with its correctness flag; only DNS is marked true.
        b.item(1, 0, 1, "Which protocol resolves host names to addresses?", "DNS maps names to addresses.", new byte[0])
                .block(new ExamFileBuilder().b(true).i(3)
                        .block(text(null, "DNS")).b(true)
                        .block(text(null, "DHCP")).b(false)
                        .block(text(null, "ARP")).b(false));
        b.item(1, 1, 1, "Which of these are private IPv4 ranges? (Choose two.)", "RFC 1918 defines them.",
                exhibitsWithImages("Address plan", exhibit, "Routing table", png(30, 20, 0x33cc66)))
                .block(new ExamFileBuilder().b(false).i(3)
                        .block(text(null, "10.0.0.0/8")).b(true)
                        .block(text(null, "192.168.0.0/16")).b(true)
                        .block(text(null, "8.8.8.0/24")).b(false));
        b.item(2, 0, 1, "Type the default port of HTTPS.", "HTTPS listens on 443.", new byte[0])
                .block(new ExamFileBuilder().b(false).b(true).b(true).i(1).s("443"));
        // The picture and two areas, each left, top, width, height and an expected flag: the left
        // half 0,0,30,40 is expected, the right half is not.
        b.item(3, 0, 2, "Select the router in the picture.", "The router is on the left.", new byte[0])
                .block(new ExamFileBuilder().block(picture).i(2)
                        .i(0).i(0).i(30).i(40).b(true)
                        .i(30).i(0).i(30).i(40).b(false));
        // Point-and-shoot bounds: left 20, top 10, 20x20.
        b.item(4, 0, 2, "Point at the firewall.", "The firewall is in the middle.", new byte[0])
                .block(new ExamFileBuilder().block(picture).i(20).i(10).i(20).i(20));
        // Kind 0 with an opaque three-byte payload.
        b.item(0, 0, 2, "A simulation the app does not show.", "", new byte[0])
                .block(new byte[]{1, 2, 3});
        // testlet set
        b.raw(1).raw(new byte[4]);
        // Testlet title, one exhibit, the introduction text, then two chapters, the second holding
        // a nested chapter.
        b.s("Contoso case study").i(1).name("Network diagram").raw(0).block(exhibit);
        b.block(text(null, "Contoso runs two offices.", "Read the chapters before answering."));
        b.i(2);
        b.s("Requirements").i(0).block(text(null, "Both offices must share files."));
        b.s("Environment").i(1).s("Servers").i(0).block(text(null, "Two file servers."));
        b.i(4);
        // A piece at 0,0 20x20 and a target at 30,10 20x20.
        b.item(5, 0, 2, "Place the devices.", "Router goes first.", new byte[0])
                .block(new ExamFileBuilder().block(picture).i(1).i(2)
                        .i(1).i(0).i(0).i(20).i(20).i(0).i(-1)
                        .i(2).i(30).i(10).i(20).i(20).i(0).i(0));
        // The offered list Build, Plan, Test, then the answer list Plan, Build, Test; each string
        // is followed by two ints.
        b.item(6, 0, 2, "Put the steps in order.", "Plan, build, test.", new byte[0])
                .block(new ExamFileBuilder()
                        .i(3).s("Build").i(0).i(1).s("Plan").i(1).i(0).s("Test").i(2).i(2)
                        .i(3).s("Plan").i(0).i(0).s("Build").i(1).i(1).s("Test").i(2).i(2));
        int imagesCount = 0;
        // The image count is written as a tagged int before the connect blocks.
        b.item(7, 0, 2, "Connect the boxes.", "Client uses the server.", new byte[0])
                .i(imagesCount)
                .block(new ExamFileBuilder().i(1).s("uses").raw(1).i(2).s("Client").s("Server"))
                .block(new ExamFileBuilder().i(1).i(0).i(1).i(0).b(true))
                .block(new ExamFileBuilder().i(1).i(10).i(5).i(1).i(200).i(5))
                .block(new ExamFileBuilder().i(10).i(10).i(200).i(10).i(1).i(1))
                .nul().i(40).i(120);
        // Roots Company and Accounts, then the strings Users (1) and Printers (-1).
        b.item(8, 0, 1, "Build the tree.", "Users go under Accounts.", new byte[0])
                .block(new ExamFileBuilder()
                        .i(2).s("Company").i(0).b(false).i(-1).i(0)
                        .s("Accounts").i(1).b(true).i(0).i(1)
                        .i(2).s("Users").i(1).s("Printers").i(-1));
        // ---- Exam B: a plain set
        b.raw(0).i(1);
        b.raw(0).raw(new byte[4]).i(2);
        b.item(1, 0, 1, "Which layer does IP belong to?", "IP is a network layer protocol.", new byte[0])
                .block(new ExamFileBuilder().b(true).i(2)
                        .block(text(null, "Network")).b(true)
                        .block(text(null, "Transport")).b(false));
        b.item(2, 0, 2, "Type the port of SSH.", "SSH listens on 22.", new byte[0])
                .block(new ExamFileBuilder().b(false).b(true).b(true).i(1).s("22"));
        // Type 1, a case study, because the exam holds a testlet.
        return file(b.toByteArray(), 1);
    }

    public static void main(String[] args) throws IOException {
        // Uses the assets path when no argument is given.
        File target = new File(args.length > 0 ? args[0] : "src/main/assets/Exam Sample.vce");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(sample());
        }
    }
}
