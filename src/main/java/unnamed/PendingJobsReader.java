/*
 * Singleton that asks the given JobScheduler for every job this app has scheduled that has not yet
 * finished, and returns the scheduler's list unchanged.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import java.util.List;

final class PendingJobsReader {
    public static final PendingJobsReader INSTANCE = new PendingJobsReader();

    private PendingJobsReader() {
    }

    public final List<JobInfo> getPendingJobs(JobScheduler jobScheduler) {
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        return allPendingJobs;
    }
}
