// Stand-in for datatransport's JobInfoSchedulerService (not served) (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static int a;

    public boolean onStartJob(JobParameters params) {
        return false;
    }

    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
