/*
 * Files an error report as an issue through the GitLab API, on a new thread, so the caller returns
 * at once. Every issue gets the same fixed project id, assignee id and label string. Any failure
 * only prints a stack trace, and nothing reaches the caller.
 */
package com.calvarix.dflowslope.android.util;

import java.io.IOException;

import org.gitlab.api.GitlabAPI;

class GitlabLogger {
    private static final String GITLAB_URL = "https://gitlab.example";
    private static final String TOKEN = "YOUR_GITLAB_TOKEN";
    private static final Integer PROJECT_ID = 279;
    private static final Integer ASSIGNED_USER = 36;

    public static void logError(final String title, final String description) {

        Thread t = new Thread(() -> {
            GitlabAPI api = GitlabAPI.connect(GITLAB_URL, TOKEN);
            try {
                // Passes milestone 0, the fixed label list, then the description and, last, the
                // title.
                api.createIssue(
                        PROJECT_ID,
                        ASSIGNED_USER,
                        0,
                        "Android, Crash, Bug, Build 305",
                        description,
                        title
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

        });

        t.start();
    }
}
