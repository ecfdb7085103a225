/*
 * Callbacks a job runner uses to finish jobs, handle intents and decide retries.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
    void finishJob(JobParameters jobParameters, boolean reschedule);

    void handleIntent(Intent intent);

    boolean shouldRetry(int i);
}
