/*
 * ORMLite-mapped row of the structure_entries table: a named entry of an exam library item whose
 * kind is a Type value, VARIANT or SECTION, with a demo access flag. The kind is stored as the
 * enum's raw int, and the nested enum maps raw ints back through a SparseArray filled once when
 * the enum class loads. Questions are attached to entries by StructureEntryQuestionLinkEntity rows
 * rather than by a column here.
 */
package com.welritix.utilsdk.database.model;

import android.util.SparseArray;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;


@DatabaseTable(tableName = StructureEntryEntity.TABLE_NAME)
public class StructureEntryEntity extends BaseEntity {
  public static final String TABLE_NAME = "structure_entries";

  public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
  public static final String FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION = "is_accessible_in_demo_version";
  public static final String FIELD_TYPE = "type";
  public static final String FIELD_NAME = "name";

  @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
  private Long examLibraryItemId;

  @DatabaseField(columnName = FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION)
  private boolean isAccessibleInDemoVersion;

  /**
   * Holds Type.getRawType(); the int default 0 matches no Type, so getType returns null until
   * setType runs.
   */
  @DatabaseField(columnName = FIELD_TYPE)
  private int type;

  @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
  private String name;

  public Long getExamLibraryItemId() {
    return examLibraryItemId;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns null for any stored value other than 1 or 2, because SparseArray.get returns null for
   * a missing key.
   */
  public Type getType() {
    return Type.find(type);
  }

  public boolean isAccessibleInDemoVersion() {
    return isAccessibleInDemoVersion;
  }

  public void setAccessibleInDemoVersion(boolean accessibleInDemoVersion) {
    isAccessibleInDemoVersion = accessibleInDemoVersion;
  }

  /**
   * A null item throws NullPointerException; only its id at call time is kept.
   */
  public void setExamLibraryItem(ExamLibraryEntity examLibraryItem) {
    this.setExamLibraryItemId(examLibraryItem.getId());
  }

  public void setExamLibraryItemId(Long examLibraryItemId) {
    this.examLibraryItemId = examLibraryItemId;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores only the raw int; a null type throws NullPointerException.
   */
  public void setType(Type type) {
    this.type = type.getRawType();
  }

  @Override
  public String toString() {
    return new ToStringHelper(this)
               .appendSuper(super.toString())
               .addObject(FIELD_EXAM_LIBRARY_ITEM_ID, this.examLibraryItemId)
               .addBoolean(FIELD_IS_ACCESSIBLE_IN_DEMO_VERSION, this.isAccessibleInDemoVersion)
               .addInt(FIELD_TYPE, this.type)
               .addObject(FIELD_NAME, this.name)
               .toString();
  }

  /**
   * Raw values are what the database stores, so renumbering a constant would change how existing
   * rows are read.
   */
  public enum Type {
    VARIANT(1),
    SECTION(2);

    private static final SparseArray<Type> lookup;

    static {
      lookup = new SparseArray<Type>();
      for (Type element : EnumSet.allOf(Type.class)) {
        lookup.put(element.getRawType(), element);
      }
    }

    private final int rawType;

    Type(int rawType) {
      this.rawType = rawType;
    }

    /**
     * For example find(2) gives SECTION, and find(0) or find(3) gives null.
     */
    public static Type find(int rawType) {
      return lookup.get(rawType);
    }

    public int getRawType() {
      return rawType;
    }
  }
}
