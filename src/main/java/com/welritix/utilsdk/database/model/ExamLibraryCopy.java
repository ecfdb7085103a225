/*
 * Reuses every ExamLibraryEntity column and default under its own table, exam_library_copy, so a
 * second set of rows can be kept apart.
 */
package com.welritix.utilsdk.database.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ExamLibraryCopy.TABLE_NAME)
public class ExamLibraryCopy extends ExamLibraryEntity {
    public static final String TABLE_NAME = "exam_library_copy";
}
