package com.calvarix.dflowslope.android.intentservice;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/** Runs the upload work that a screen enqueued, as Android's job scheduler would (Robolectric only records the job). */
public final class UploadJobs {
    private UploadJobs() {
    }

    /** The queued uploads (ACTION_FROM_ACTIVITY 2), on a worker thread as the job would run. */
    public static Thread startQueued() {
        DocUploadIntentService service = Robolectric.buildService(DocUploadIntentService.class).create().get();
        Thread job = new Thread(() -> service.onHandleWork(new Intent().putExtra("ACTION_FROM_ACTIVITY", 2)));
        job.start();
        return job;
    }

    /** Robolectric's job scheduler, which also keeps the work that the app enqueues (a test names it in its @Config). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        private final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    /** The work enqueued for the upload service so far, run by one service on a worker thread, which then ends. */
    public static Thread startEnqueued() {
        Scheduler scheduler = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class));
        List<Intent> work = new ArrayList<>(scheduler.work);
        scheduler.work.clear();
        work.removeIf(w -> !DocUploadIntentService.class.getName().equals(w.getComponent().getClassName()));
        DocUploadIntentService service = Robolectric.buildService(DocUploadIntentService.class).create().get();
        Thread job = new Thread(() -> {
            work.forEach(service::onHandleWork);
            service.onDestroy();
        });
        job.start();
        return job;
    }
}
