/*
 * Robolectric tests of exam import into the library database. One test checks the sample exam that
 * the app's first start already imported. Two run ImportWorker on a local copy of the sample
 * asset, either unchanged or with its last byte altered. setUp takes the application and its
 * DatabaseHelper, then installs a WorkManager whose executors run each task on the calling thread;
 * runImportWorker enqueues the worker and polls until it finishes. The worker's inputs and outputs
 * are collections encoded as JSON strings, built and read with a Gson that knows how to handle
 * File. tearDown removes the WorkManager delegate and releases the database.
 */
package com.bradebex.vcesimulator.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.bradebex.vcesimulator.StartApp;
import com.bradebex.vcesimulator.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welritix.utilsdk.database.model.ExamLibraryEntity;
import com.welritix.utilsdk.database.model.QuestionEntity;
import com.welritix.utilsdk.database.model.StructureEntryEntity;
import com.welritix.utilsdk.database.model.TestletEntity;
import com.welritix.utilsdk.util.parcelable.FileCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.LongCollectionParcelable;
import com.welritix.utilsdk.util.parcelable.ParcelableLongCollection;
import com.welritix.utilsdk.util.parcelable.StringCollectionParcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DatabaseAccess;
import unnamed.Exam;
import unnamed.ExamDocument;
import unnamed.ExamLibraryType;
import unnamed.ExamLoader;
import unnamed.FileTypeAdapter;
import unnamed.VariantInfo;

/**
 * Importing exam files into the library: the sample exam as the app's first start imports it, and
 * a local file through ImportWorker enqueued the way DownloadExamFileActivityLocal enqueues it. The
 * app runs in its real host (StartApp.Host), which gives the package its signing certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Host.class)
public class ImportTest {

    private Context context;
    private DatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The helper is opened after the application's onCreate, so the first-start import is
        // already in it.
        helper = DatabaseAccess.getHelper(context);
        // A WorkManager on an in-memory database whose work runs on the calling thread.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .build();
        // setDelegate makes WorkManager.getInstance return this instance; it must be in place
        // before runImportWorker asks for one.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        // Cleared so the next test installs a fresh instance rather than reusing this one's state.
        WorkManagerImpl.setDelegate(null);
        DatabaseAccess.releaseDatabase();
    }

    @Test
    public void sampleExamImportsWithSectionsVariantsQuestionsAndTestlet() throws Exception {
        // VceSimulatorApplication.onCreate imported it on the first start: full load, full access.
        List<ExamLibraryEntity> library = helper.getExamLibraryDao().getAll();
        // Exactly one item: the first start imports the sample and nothing else.
        assertEquals(1, library.size());
        ExamLibraryEntity item = library.get(0);

        assertEquals("Exam Sample", item.getExamName());
        assertEquals(ExamLibraryType.CASE_STUDY, item.getType());
        assertTrue(item.isImportCompleted());
        assertEquals("Exam Sample", helper.getExamDao().getAll().get(0).getName());

        Set<String> sections = new HashSet<>();
        Set<String> variants = new HashSet<>();
        for (StructureEntryEntity entry : helper.getStructureEntryDao().getAll()) {
            if (entry.getType() == StructureEntryEntity.Type.SECTION) {
                sections.add(entry.getName());
            } else {
                variants.add(entry.getName());
            }
        }
        assertEquals(new HashSet<>(List.of("Basics", "Interactive")), sections);
        assertEquals(new HashSet<>(List.of("Exam A", "Exam B")), variants);

        List<QuestionEntity> questions = helper.getQuestionDao().getAll();
        // The whole sample is loaded, all 11 questions.
        assertEquals(11, questions.size());
        List<TestletEntity> testlets = helper.getTestletDao().getAll();
        assertEquals(1, testlets.size());
        assertEquals("Contoso case study", testlets.get(0).getTitle());
        int inTestlet = 0;
        for (QuestionEntity question : questions) {
            // Compared by value through equals, not by reference, counting the questions attached
            // to the one testlet.
            if (Long.valueOf(testlets.get(0).getId()).equals(question.getTestletId())) {
                inTestlet++;
            }
        }
        assertTrue(inTestlet > 0);
        // every question is linked to its variant and to its section
        assertEquals(22L, helper.getStructureEntryDao().getDao()
                .queryRawValue("select count(*) from structure_entries_questions"));
    }

    @Test
    public void localImportThroughImportWorkerAddsTheExamToTheLibrary() throws Exception {
        // The copy is named Networking.vce, so the exam's name and real file name come from this
        // file name, not from the asset's.
        File file = copySample(new File(context.getFilesDir(), "Networking.vce"));
        // The demo part (ExamDocument's limited load): the first DEMO_VARIANTS variants with their
        // first DEMO_QUESTIONS questions each.
        ExamDocument full = ExamLoader.load(ExamDocument.createLoader(context), file, false);
        // Sums, over at most DEMO_VARIANTS variants, the smaller of DEMO_QUESTIONS and that
        // variant's question count; for example, with limits 2 and 5 and variants of 7, 3 and 4
        // questions, the sum is 5 + 3 = 8.
        int demoCount = 0;
        List<VariantInfo> fileVariants = full.getExamInfo().getStructure().getVariants();
        for (int i = 0; i < fileVariants.size() && i < ExamDocument.DEMO_VARIANTS; i++) {
            demoCount += Math.min(ExamDocument.DEMO_QUESTIONS, fileVariants.get(i).getQuestionOffsets().size());
        }
        // The document is released before the worker reads the same file.
        full.release();

        WorkInfo result = runImportWorker(file);

        assertEquals(WorkInfo.State.SUCCEEDED, result.getState());
        Gson gson = gson();
        // exam_ids holds the ids of the exams created, one per imported file.
        List<Long> examIds = new ArrayList<>(gson.fromJson(result.getOutputData().getString("exam_ids"),
                ParcelableLongCollection.class).getValues());
        assertEquals(1, examIds.size());
        Exam exam = helper.getExamDao().getById(examIds.get(0));
        assertEquals("Networking", exam.getName());
        assertEquals("Networking.vce", exam.getRealFileName());
        ExamLibraryEntity item = helper.getExamLibraryDao().getById(exam.getExamLibraryItemId());
        // Without an active subscription the worker loads the demo part only: the import is kept
        // incomplete, with the file stored under its hash for the full import after purchase.
        assertFalse(item.isImportCompleted());
        assertEquals(demoCount, helper.getQuestionDao().countQuestions(item, true));
        // The file kept for the later full import is named by the item's hash in the files
        // directory.
        assertTrue(new File(context.getFilesDir(), item.getHash()).exists());
    }

    @Test
    public void fileFailingVerifyIsRefusedAndAddsNothing() throws Exception {
        File sample = copySample(new File(context.getFilesDir(), "Exam Sample.vce"));
        byte[] bytes = Files.readAllBytes(sample.toPath());
        // XOR with a nonzero value always changes the byte, so the copy differs from the sample
        // only in its last byte.
        bytes[bytes.length - 1] ^= 0x55; // damaged footer
        File broken = new File(context.getFilesDir(), "Broken.vce");
        Files.write(broken.toPath(), bytes);

        WorkInfo result = runImportWorker(broken);

        // The worker reports the file as failed; the screen then shows its row as not imported.
        assertEquals(WorkInfo.State.SUCCEEDED, result.getState());
        Gson gson = gson();
        // The single file is reported as failed at position 1.
        assertEquals(List.of(1L), new ArrayList<>(gson.fromJson(result.getOutputData().getString("failed_positions"),
                ParcelableLongCollection.class).getValues()));
        assertTrue(gson.fromJson(result.getOutputData().getString("exam_ids"), ParcelableLongCollection.class).getValues().isEmpty());
        // only the sample exam of the first start is there
        assertEquals(1, helper.getExamDao().getAll().size());
        assertEquals(1, helper.getExamLibraryDao().getAll().size());
    }

    /**
     * Enqueues ImportWorker with the input DownloadExamFileActivityLocal gives it for one local
     * file, runs it and returns its final state.
     */
    private WorkInfo runImportWorker(File file) throws Exception {
        Gson gson = gson();
        Data input = new Data.Builder()
                .putString("files_categories_ids", gson.toJson(new LongCollectionParcelable(Collections.singleton((Long) null))))
                .putString("files", gson.toJson(new FileCollectionParcelable(Collections.singleton(file))))
                .putString("files_name_real", gson.toJson(new StringCollectionParcelable(Collections.singleton(file.getName()))))
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ImportWorker.class)
                .setInputData(input).addTag("import_worker").build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueue(request);
        // startWork is called on the main thread, doWork then runs on the executor.
        WorkInfo info = null;
        // Polls for up to 60 seconds. Each pass drains the main looper so startWork can run, then
        // reads the state. If time runs out, the last, unfinished info is returned and the
        // caller's state check fails.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // With direct executors the future is already complete, so get() does not block.
            info = workManager.getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) {
                break;
            }
        }
        return info;
    }

    private static Gson gson() {
        // The file list holds File objects, which go through FileTypeAdapter; the same setup
        // decodes the worker's output collections.
        return new GsonBuilder().registerTypeAdapter(File.class, new FileTypeAdapter()).create();
    }

    private File copySample(File target) throws IOException {
        // Copies the asset over the target, replacing any earlier content.
        try (InputStream in = context.getAssets().open("Exam Sample.vce");
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; only n bytes are written, because the last
            // chunk is usually shorter than the buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }
}
