package unnamed;

/**
 * Helpers for reading table records.
 */
public final class RecordReaders {

    private RecordReaders() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Skips one record (one tagged value). At the end of the stream a required record fails
         * with IllegalStateException; one that is not required is left alone.
         */
        public static void skipRecord(TableFieldsReader fields, boolean required) {
            PropertyReader reader = fields.getReader();
            if (reader.remaining() == 0) {
                if (required) {
                    throw new IllegalStateException(String.format(
                            "File-reading error: no record left to skip at %s.", reader.position()));
                }
                return;
            }
            reader.skipValue();
        }
    }
}
