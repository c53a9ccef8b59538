package com.calvarix.dflowslope.android.intentservice;

import android.content.Intent;

import org.robolectric.Robolectric;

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
}
