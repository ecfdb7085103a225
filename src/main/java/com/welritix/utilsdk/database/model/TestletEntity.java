/*
 * Stores a Testlet as a row of the ORMLite table "testlets", with the title and exam library item
 * id in their own columns and everything else as one JSON string in the data column. setTestlet
 * turns the overview text, the chapter tree and the exhibits (image bytes in base64) into that
 * JSON. getTestlet parses the JSON back, then keeps the rebuilt Testlet in a field that is not
 * stored in the table. Chapters go through two pairs of helpers that call each other recursively:
 * a chapter with its own content stores its text, and any other chapter stores its children.
 */
package com.welritix.utilsdk.database.model;

import com.google.common.io.BaseEncoding;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welritix.utilsdk.exam.image.AutoNamedImage;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.EntityHolder;
import unnamed.Exhibit;
import unnamed.ImageNode;
import unnamed.AnswerEditorImpl;
import unnamed.Testlet;

@DatabaseTable(tableName = "testlets")
public class TestletEntity extends BaseEntity
{
  /**
   * Guava's standard base64 alphabet, used in both directions: encoding exhibit image bytes in
   * setTestlet and decoding them in getTestlet.
   */
  private static final BaseEncoding BASE64_ENCODER = BaseEncoding.base64();
  public static final String FIELD_DATA = "data";
  public static final String FIELD_EXAM_LIBRARY_ITEM_ID = "exam_library_item_id";
  public static final String FIELD_TITLE = "title";
  public static final String TABLE_NAME = "testlets";

  @DatabaseField(columnName = FIELD_DATA, canBeNull = false)
  private String data;

  @DatabaseField(columnName = FIELD_EXAM_LIBRARY_ITEM_ID, canBeNull = false)
  private Long examLibraryItemId;
  /**
   * Cache filled by getTestlet and cleared by setTestlet; it has no DatabaseField, so a freshly
   * loaded row starts with it null.
   */
  private Testlet testlet;

  @DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
  private String title;

  private JsonArray getTestletChaptersJsonArray(Testlet testlet)
  {
    return getTestletChaptersJsonArray(testlet.getChapters());
  }

  /**
   * Recurses through getTestletChapterJsonObject for each chapter without its own content, so the
   * JSON nests as deep as the chapter tree.
   */
  private JsonArray getTestletChaptersJsonArray(Iterable<ImageNode> chapters)
  {
    JsonArray chaptersArray = new JsonArray();
    for (ImageNode chapter : chapters)
      chaptersArray.add(getTestletChapterJsonObject(chapter));
    return chaptersArray;
  }

  private JsonObject getExhibitJsonObject(Exhibit exhibit)
  {
    JsonObject exhibitObject = new JsonObject();
    exhibitObject.addProperty("title", exhibit.getTitle());
    // Raw image bytes can't go in a JSON string, so they are written as base64 text.
    exhibitObject.addProperty("content", BASE64_ENCODER.encode(exhibit.getImage().getContent()));
    return exhibitObject;
  }

  private JsonArray getExhibitsJsonArray(Testlet testlet)
  {
    JsonArray exhibitsArray = new JsonArray();
    // Exhibits whose image has zero bytes are skipped, so a Testlet rebuilt from this JSON can
    // hold fewer exhibits than the one that was stored.
    for (Exhibit exhibit : testlet.getExhibits())
      if (!exhibit.getImage().isEmpty())
        exhibitsArray.add(getExhibitJsonObject(exhibit));
    return exhibitsArray;
  }

  private JsonObject getTestletChapterJsonObject(ImageNode chapter)
  {
    JsonObject chapterObject = new JsonObject();
    chapterObject.addProperty("title", chapter.getTitle());
    // The "has_own_content" flag decides whether "content" or "children" is written;
    // restoreTestletChapter reads the same flag to pick the key, so the two must change together.
    chapterObject.addProperty("has_own_content", chapter.hasOwnContent());
    if (chapter.hasOwnContent())
      chapterObject.addProperty("content", chapter.getContent().getText());
    else
      chapterObject.add("children", getTestletChaptersJsonArray(chapter.getChildren()));
    return chapterObject;
  }

  private ImageNode restoreTestletChapter(JsonObject chapterObject)
  {
    boolean hasOwnContent = chapterObject.get("has_own_content").getAsBoolean();
    String chapterTitle = chapterObject.get("title").getAsString();
    ImageNode chapter;
    if (hasOwnContent)
    {
      AnswerEditorImpl content = new AnswerEditorImpl(chapterObject.get("content").getAsString());
      chapter = new ImageNode(chapterTitle, content);
    }
    else
    {
      // A container chapter has null content; its children are added to the node after it is
      // built.
      chapter = new ImageNode(chapterTitle, null);
      JsonArray childrenArray = chapterObject.getAsJsonArray("children");
      chapter.getChildren().addAll(restoreTestletChapters(childrenArray));
    }
    return chapter;
  }

  private Collection<ImageNode> restoreTestletChapters(Iterable<JsonElement> chaptersArray)
  {
    Collection<ImageNode> chapters = new ArrayList();
    for (JsonElement chapter : chaptersArray)
    {
      JsonObject chapterObject = chapter.getAsJsonObject();
      chapters.add(restoreTestletChapter(chapterObject));
    }
    return chapters;
  }

  public Long getExamLibraryItemId()
  {
    return examLibraryItemId;
  }

  /**
   * Builds the Testlet lazily from data on the first call, then returns the cached object until
   * setTestlet clears it.
   */
  public Testlet getTestlet()
  {
    if (testlet != null)
      return testlet;
    JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
    String overviewContent = obj.get("overview").getAsString();
    AnswerEditorImpl overview = new AnswerEditorImpl(overviewContent);
    JsonArray exhibitsArray = obj.getAsJsonArray("exhibits");
    EntityHolder exhibits = new EntityHolder();
    // Each exhibit needs "title" and "content" keys, matching getExhibitJsonObject.
    for (JsonElement exhibit : exhibitsArray)
    {
      JsonObject exhibitObject = exhibit.getAsJsonObject();
      String exhibitTitle = exhibitObject.get("title").getAsString();
      byte[] exhibitImageContent = BASE64_ENCODER.decode(exhibitObject.get("content").getAsString());
      AutoNamedImage exhibitImage = new AutoNamedImage(exhibitImageContent);
      exhibits.add(new Exhibit(exhibitTitle, exhibitImage));
    }
    // The title comes from the title column, because the JSON never stores it.
    testlet = new Testlet(title, overview, exhibits);
    JsonArray chaptersArray = obj.getAsJsonArray("chapters");
    // Chapters are attached after construction, in the order they appear in the JSON array.
    testlet.getChapters().addAll(restoreTestletChapters(chaptersArray));
    return testlet;
  }

  public String getTitle()
  {
    return title;
  }

  public void setExamLibraryItem(ExamLibraryEntity examLibraryItem)
  {
    setExamLibraryItemId(examLibraryItem.getId());
  }

  public void setExamLibraryItemId(Long examLibraryItemId)
  {
    this.examLibraryItemId = examLibraryItemId;
  }

  public void setTestlet(Testlet testlet)
  {
    // Clears the cache instead of caching the argument, so the next getTestlet rebuilds from the
    // new JSON (without any empty exhibits).
    this.testlet = null;
    title = testlet.getTitle();
    JsonObject obj = new JsonObject();
    obj.addProperty("overview", testlet.getOverview().getText());
    obj.add("chapters", getTestletChaptersJsonArray(testlet));
    obj.add("exhibits", getExhibitsJsonArray(testlet));
    data = obj.toString();
  }

  @Override
  public String toString()
  {
    // The output includes the full JSON, base64 exhibit images and all.
    return new ToStringHelper(this)
      .addSuper(super.toString())
      .add(FIELD_EXAM_LIBRARY_ITEM_ID, examLibraryItemId)
      .add(FIELD_TITLE, title)
      .add(FIELD_DATA, data)
      .toString();
  }
}
