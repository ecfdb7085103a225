/*
 * Opens the app's password-protected SQLCipher database through OrmLite, creates its tables on a
 * fresh install and migrates older schemas in place. Callers reach the data through the DAO
 * getters; each builds its DAO on first use over the helper's connection source and caches it
 * under one shared lock. onCreate makes one table per class in entityClasses. onUpgrade tests one
 * version threshold after another in ascending order and applies each block whose threshold the
 * upgrade crosses. Almost every migration statement swallows its exception, so a partly applied
 * upgrade still lets the database open.
 */
package com.bradebex.vcesimulator.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welritix.utilsdk.database.model.CategoryEntity;
import com.welritix.utilsdk.database.model.ExamLibraryCopy;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.ExhibitEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.SessionQuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.database.model.StructureEntryQuestionLinkEntity;
import com.welritix.utilsdk.database.model.TestletEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import unnamed.Exam;
import unnamed.ExamDao;
import unnamed.ExamLibraryCopyDao;
import unnamed.ExamLibraryDao;
import unnamed.ExamSession;
import unnamed.ExhibitDao;
import unnamed.CategoryDao;
import unnamed.QuestionDao;
import unnamed.QuestionStatisticsDao;
import unnamed.SessionDao;
import unnamed.SessionQuestionDao;
import unnamed.SessionQuestionDao2;
import unnamed.StructureEntryDao;
import unnamed.TestletDao;

/**
 * OrmLiteSqliteOpenHelper calls onCreate when the database file is new, and onUpgrade when its
 * stored version is below the 20 passed to the constructor.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Tables that onCreate builds, in this order. A fresh install gets its whole schema from this
     * list, so an entity added here reaches existing databases only if onUpgrade also creates its
     * table. ExamLibraryCopy is not listed; only the version-17 step creates its table, before the
     * rename.
     */
    private static final Class<?>[] entityClasses = new Class<?>[]{
            ExamLibraryEntity.class,
            StructureEntryEntity.class,
            QuestionEntity.class,
            TestletEntity.class,
            ExhibitEntity.class,
            StructureEntryQuestionLinkEntity.class,
            CategoryEntity.class,
            Exam.class,
            ExamSession.class,
            SessionQuestionEntity.class
    };
    /**
     * Guards lazy creation in the DAO getters, so two threads asking for the same DAO at once
     * share one instance instead of each building its own.
     */
    private final Object lock = new Object();
    private static final Collection<Object> pendingWrites = new ArrayList<>();
    private ExamLibraryDao examLibraryDao;
    private ExamLibraryCopyDao examLibraryCopyDao;
    private ExhibitDao exhibitDao;
    private TestletDao testletDao;
    private CategoryDao categoryDao;
    private StructureEntryDao structureEntryDao;
    private QuestionDao questionDao;
    private QuestionStatisticsDao questionStatisticsDao;
    private SessionQuestionDao sessionQuestionDao;
    private ExamDao examDao;
    private SessionDao sessionDao;
    private SessionQuestionDao2 sessionQuestionDao2;

    /**
     * Opens the file app.db at schema version 20 with a null cursor factory and hands the password
     * to the parent helper. Raising the version number without adding a matching block to
     * onUpgrade leaves existing databases on the old schema.
     */
    public DatabaseHelper(Context context, String password) {
        super(context, "app.db", null, 20, password);
    }

    /**
     * Moves every exam_library row into the copy table during the version-17 step. Each
     * ExamLibraryEntity read through getExamLibraryDao becomes an ExamLibraryCopy with the same
     * fields and id, saved one at a time through getExamLibraryCopyDao. With no rows nothing is
     * saved, and the later rename leaves an empty exam_library.
     */
    private void copyExamLibraryToCopies() {
        List<ExamLibraryEntity> list = this.getExamLibraryDao().getAll();

        for (int i = 0; i < list.size(); ++i) {
            ExamLibraryEntity entity = list.get(i);
            ExamLibraryCopy copy = new ExamLibraryCopy();
            // The guest flag is derived, not copied: a row with importCompleted false gets
            // addedByGuest true, and a completed import gets false.
            copy.setAddedByGuest(!entity.isImportCompleted());
            copy.setCrc32(entity.getCrc32());
            copy.setDescription(entity.getDescription());
            copy.setExamName(entity.getExamName());
            copy.setExamNumber(entity.getExamNumber());
            copy.setHash(entity.getHash());
            copy.setImportCompleted(entity.isImportCompleted());
            copy.setOriginalFileName(entity.getOriginalFileName());
            copy.setPassingScore(entity.getPassingScore());
            copy.setRealQuestionCount(entity.getRealQuestionCount());
            copy.setShareDropboxString(entity.getShareDropboxString());
            copy.setShareOnedriveString(entity.getShareOnedriveString());
            copy.setShareUrl(entity.getShareUrl());
            copy.setSize(entity.getSize());
            copy.setTimeLimit(entity.getTimeLimit());
            copy.setType(entity.getType());
            // Keeping the id means the rebuilt table holds each library entry under the same key
            // as before.
            copy.setId(entity.getId());
            this.getExamLibraryCopyDao().saveCopy(copy);
        }

    }

    private void clearCaches() {
    }

    /**
     * Each DAO getter follows the same pattern. Under the shared lock it builds the DAO from
     * getConnectionSource() on the first call, and every later call returns the cached instance
     * for this helper's lifetime.
     */
    public SessionQuestionDao getSessionQuestionDao() {
        synchronized (this.lock) {
            if (this.sessionQuestionDao == null) {
                this.sessionQuestionDao = new SessionQuestionDao(this.getConnectionSource());
            }

            return this.sessionQuestionDao;
        }
    }

    public SessionDao getSessionDao() {
        synchronized (this.lock) {
            if (this.sessionDao == null) {
                this.sessionDao = new SessionDao(this.getConnectionSource());
            }

            return this.sessionDao;
        }
    }

    /**
     * The same DAO as getSessionDao.
     */
    public SessionDao getExamSessionDao() {
        return this.getSessionDao();
    }

    public ExamLibraryCopyDao getExamLibraryCopyDao() {
        synchronized (this.lock) {
            if (this.examLibraryCopyDao == null) {
                this.examLibraryCopyDao = new ExamLibraryCopyDao(this.getConnectionSource());
            }

            return this.examLibraryCopyDao;
        }
    }

    public ExamLibraryDao getExamLibraryDao() {
        synchronized (this.lock) {
            if (this.examLibraryDao == null) {
                this.examLibraryDao = new ExamLibraryDao(this.getConnectionSource());
            }

            return this.examLibraryDao;
        }
    }

    public StructureEntryDao getStructureEntryDao() {
        synchronized (this.lock) {
            if (this.structureEntryDao == null) {
                this.structureEntryDao = new StructureEntryDao(this.getConnectionSource());
            }

            return this.structureEntryDao;
        }
    }

    public TestletDao getTestletDao() {
        synchronized (this.lock) {
            if (this.testletDao == null) {
                this.testletDao = new TestletDao(this.getConnectionSource());
            }

            return this.testletDao;
        }
    }

    public ExamDao getExamDao() {
        synchronized (this.lock) {
            if (this.examDao == null) {
                this.examDao = new ExamDao(this.getConnectionSource());
            }

            return this.examDao;
        }
    }

    /**
     * Returns SessionQuestionDao2, cached in its own field apart from the DAO of
     * getSessionQuestionDao. The version-19 step uses it to load and update SessionQuestionEntity
     * rows.
     */
    public SessionQuestionDao2 getStructureEntryQuestionLinkDao() {
        synchronized (this.lock) {
            if (this.sessionQuestionDao2 == null) {
                this.sessionQuestionDao2 = new SessionQuestionDao2(this.getConnectionSource());
            }

            return this.sessionQuestionDao2;
        }
    }

    public ExhibitDao getExhibitDao() {
        synchronized (this.lock) {
            if (this.exhibitDao == null) {
                this.exhibitDao = new ExhibitDao(this.getConnectionSource());
            }

            return this.exhibitDao;
        }
    }

    public QuestionDao getQuestionDao() {
        synchronized (this.lock) {
            if (this.questionDao == null) {
                this.questionDao = new QuestionDao(this.getConnectionSource());
            }

            return this.questionDao;
        }
    }

    public QuestionStatisticsDao getQuestionStatisticsDao() {
        synchronized (this.lock) {
            if (this.questionStatisticsDao == null) {
                this.questionStatisticsDao = new QuestionStatisticsDao(this.getConnectionSource());
            }

            return this.questionStatisticsDao;
        }
    }

    public CategoryDao getCategoryDao() {
        synchronized (this.lock) {
            if (this.categoryDao == null) {
                this.categoryDao = new CategoryDao(this.getConnectionSource());
            }

            return this.categoryDao;
        }
    }

    /**
     * Creates the tables through the helper's own getConnectionSource() rather than the
     * connectionSource argument, one class at a time in entityClasses order.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Class[] classes = entityClasses;
            int count = classes.length;

            for (int index = 0; index < count; ++index) {
                Class entityClass = classes[index];
                TableUtils.createTable(this.getConnectionSource(), entityClass);
            }

        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, so opening the database fails here
            // instead of carrying on as the upgrade steps do.
            throw new RuntimeException("Could not create database tables.", e);
        }
    }

    /**
     * Example: an upgrade from 9 to 20 runs the blocks for 10, 11, 12, 15, 16, 17, 19 and 20 in
     * that order, since versions 13, 14 and 18 have no block. An upgrade from 16 to 17 runs only
     * the exam_library rebuild.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Runs only on an exact 2-to-3 upgrade and is not wrapped in try, so an error here
        // propagates. An upgrade from 2 straight to 10 or later skips it and adds the same column
        // in the next block instead.
        if (oldVersion == 2 && newVersion == 3) {
            database.execSQL("ALTER TABLE sessions ADD COLUMN exam_session_description STRING");
        }

        // Failing ALTER statements (e.g. columns that already exist) are ignored.
        if (oldVersion < 10 && newVersion >= 10) {
            try {
                database.execSQL("ALTER TABLE sessions ADD COLUMN exam_session_description STRING");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE sessions ADD COLUMN exam_session_type STRING");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE sessions ADD COLUMN started_by_guest_or_not BOOLEAN");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exam_library ADD COLUMN added_by_not_registered_user BOOLEAN");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exam_library ADD COLUMN field_exam_number STRING");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exam_library ADD COLUMN field_exam_name STRING");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exams ADD COLUMN real_file_name STRING");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exams ADD COLUMN time_when_file_was_created LONG");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exams ADD COLUMN time_of_last_usage LONG");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exams ADD COLUMN exam_name STRING");
            } catch (Exception ignored) {
            }

            try {
                database.execSQL("ALTER TABLE exams ADD COLUMN exam_num STRING");
            } catch (Exception ignored) {
            }
        }

        // Both columns share one try, so if the first ALTER fails, for instance because the column
        // already exists, the second is never attempted. The blocks for 15, 16, 17 and 19 behave
        // the same way.
        if (oldVersion < 11 && newVersion >= 11) {
            try {
                database.execSQL("ALTER TABLE sessions ADD COLUMN time_limit_for_exam LONG");
                database.execSQL("ALTER TABLE sessions ADD COLUMN time_currently_spent_for_exam LONG");
            } catch (Exception ignored) {
            }
        }

        if (oldVersion < 12 && newVersion >= 12) {
            try {
                database.execSQL("ALTER TABLE exam_library ADD COLUMN time_limit INT");
            } catch (Exception ignored) {
            }
        }

        if (oldVersion < 15 && newVersion >= 15) {
            try {
                database.execSQL("ALTER TABLE exams ADD COLUMN exam_was_started BOOLEAN");
                // Reached only if the ALTER above succeeded, since any failure in it jumps
                // straight to the catch.
                this.getExamDao().flagExamsWithHistory(this.getSessionDao());
            } catch (Exception ignored) {
            }
        }

        if (oldVersion < 16 && newVersion >= 16) {
            try {
                database.execSQL("ALTER TABLE exam_library ADD COLUMN share_url STRING");
                database.execSQL("ALTER TABLE exam_library ADD COLUMN share_dropbox_string STRING");
                database.execSQL("ALTER TABLE exam_library ADD COLUMN share_onedrive_string STRING");
            } catch (Exception ignored) {
            }
        }

        if (oldVersion < 17 && newVersion >= 17) {
            try {
                this.clearCaches();
                // Order matters: the copy table is created and filled before exam_library is
                // dropped, then renamed into its place, so the rows survive the rebuild. If any
                // step throws, the remaining steps are skipped silently.
                TableUtils.createTable(this.getConnectionSource(), ExamLibraryCopy.class);
                this.copyExamLibraryToCopies();
                database.rawExecSQL("DROP TABLE exam_library");
                database.rawExecSQL("ALTER TABLE exam_library_copy RENAME TO exam_library");
                this.clearCaches();
            } catch (Exception ignored) {
            }
        }

        if (oldVersion < 19 && newVersion >= 19) {
            try {
                database.execSQL("ALTER TABLE sessions_questions ADD COLUMN answers_real STRING");
                // The list is loaded only after answers_real exists, because each update below
                // writes to that column.
                List<SessionQuestionEntity> questions = this.getStructureEntryQuestionLinkDao().getAll();

                // Store the existing answers again so they reach the new column.
                for (int index = 0; index < questions.size(); ++index) {
                    SessionQuestionEntity question = questions.get(index);
                    // Rows whose answers are null are not updated, so their answers_real stays
                    // unset. A failure on any row ends the loop for all later rows.
                    if (question.getAnswers() != null) {
                        question.setAnswers(question.getAnswers());
                        this.getStructureEntryQuestionLinkDao().update(question);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Latest migration, matching the version 20 passed to the constructor; the next schema
        // change needs both a higher number there and a new block here.
        if (oldVersion < 20 && newVersion >= 20) {
            try {
                database.execSQL("ALTER TABLE exam_library ADD COLUMN field_exam_key_encoded STRING");
            } catch (Exception ignored) {
            }
        }

    }
}
