package com.welritix.utilsdk.database.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Common base of every table row: the generated "_id" key. An id set before create is inserted as
 * it is (allowGeneratedIdInsert), which the exam_library upgrade copy relies on to keep its keys.
 */
public abstract class BaseEntity {
    public static final String FIELD_ID = "_id";

    @DatabaseField(columnName = FIELD_ID, generatedId = true, allowGeneratedIdInsert = true)
    private Long id;

    /**
     * The row id, or 0 while the entity has not been stored.
     */
    public long getId() {
        return id == null ? 0L : id;
    }

    /**
     * The row id, or null while the entity has not been stored.
     */
    public Long getIdValue() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return new ToStringHelper(this)
                .addObject(FIELD_ID, this.id)
                .toString();
    }
}
