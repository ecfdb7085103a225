package unnamed;

/**
 * What the header of an exam file says: name and number, passing score, format version, the
 * style sheet and properties, where the description starts, and the structure.
 */
public class ExamInfo {

    private final ExamDocument document;
    private final ExamBody structure;
    private final int passingScore;
    private final boolean hasDescription;
    private final int descriptionOffset;
    private final ExamMetadata metadata;
    private final String examName;
    private final String examNumber;
    private final int version;

    public ExamInfo(ExamDocument document, ExamBody structure, int passingScore, boolean hasDescription,
                    int descriptionOffset, ExamMetadata metadata, String examName, String examNumber,
                    int version) {
        this.document = document;
        this.structure = structure;
        this.passingScore = passingScore;
        this.hasDescription = hasDescription;
        this.descriptionOffset = descriptionOffset;
        this.metadata = metadata;
        this.examName = examName;
        this.examNumber = examNumber;
        this.version = version;
    }

    /**
     * The same header over another structure (the demo part of a limited load).
     */
    ExamInfo withStructure(ExamBody body) {
        return new ExamInfo(document, body, passingScore, hasDescription, descriptionOffset, metadata,
                examName, examNumber, version);
    }

    public ExamDocument getDocument() {
        return document;
    }

    public ExamBody getStructure() {
        return structure;
    }

    public int getPassingScore() {
        return passingScore;
    }

    public boolean hasDescription() {
        return hasDescription;
    }

    public int getDescriptionOffset() {
        return descriptionOffset;
    }

    public ExamMetadata getMetadata() {
        return metadata;
    }

    public String getExamName() {
        return examName;
    }

    public String getExamNumber() {
        return examNumber;
    }

    public int getTimeLimit() {
        return metadata.getTimeLimit();
    }

    public int getVersion() {
        return version;
    }
}
