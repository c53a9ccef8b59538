/*
 * Checks the Room database DfDatabase on the file that the legacy DfAndroidDatabase also uses. It
 * covers session tokens, permission divisions tagged with a session UUID, the bulk deletion of
 * time-card permissions, and the per-service-code document upload queue. A legacy row written
 * before Room opens is read again at the end.
 */
package com.calvarix.dflowslope.android.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.room.dao.PermissionDivisionDao;
import com.calvarix.dflowslope.android.room.database.DfDatabase;
import com.calvarix.dflowslope.android.room.entity.PermissionDivision;
import com.calvarix.dflowslope.android.room.entity.SessionToken;
import com.calvarix.dflowslope.android.room.entity.document.DocumentUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DfDatabaseTest {

    /**
     * One test, as both databases are process-wide singletons: the legacy document table opens
     * dfmobile.db first, Room then migrates the same file, and the legacy table still reads.
     */
    @Test
    public void permissionsAreReadForTheNewestSessionAndUploadsQueueInOrder() throws Exception {
        // The service code a login-directory lookup leaves behind.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("CURRENT_SERVICE_CODE", "DEMO").commit();
        // The legacy row is written before Room opens the file, so the last check shows that it
        // survived Room's migration.
        DfAndroidDatabase legacy = DfAndroidDatabase.getInstance();
        DocumentInfo photo = DocumentInfo.getDocForUploadInstance("WORKORDER", "7", "photos", "jpg", "/tmp/a.jpg");
        assertEquals(1, legacy.insert_or_update_DocumentInfos(List.of(photo)).size());

        DfDatabase db = DfDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication(), true);
        PermissionDivisionDao permissions = db.permissionDivisionDao();

        // The "new" token is inserted after "old", so it counts as the latest; each permission row
        // names the session it came from.
        db.sessionTokenDao().insert(new SessionToken(null, "old"));
        permissions.insert(new PermissionDivision(null, "TIME_CARD_VIEW", 1, "East", "old"));
        db.sessionTokenDao().insert(new SessionToken(null, "new"));
        permissions.insert(new PermissionDivision(null, "TIME_CARD_VIEW", 2, "West", "new"));
        permissions.insert(new PermissionDivision(null, "CREW_SELECT", 2, "West", "new"));

        assertEquals(Collections.singletonList("new"), db.sessionTokenDao().retrieveLatestUUID());
        // Only rows of the newest session count: "West" is found, and "East", which belongs to
        // "old", is not.
        List<PermissionDivision> found = permissions.findDivisionsForPermission("TIME_CARD_VIEW");
        assertEquals(1, found.size());
        assertEquals("West", found.get(0).getDivisionName());
        // Division id 1 exists only under the old session, so nothing is found.
        assertEquals(0, permissions.findDivisionalPermission("TIME_CARD_VIEW", 1).size());

        // The next check shows that this also removes CREW_SELECT rows, not only TIME_CARD_VIEW.
        permissions.deleteTimeCardAccessPermissions();
        assertEquals(0, permissions.findDivisionsForPermission("CREW_SELECT").size());

        // a.jpg and b.jpg are queued (1) and c.jpg is not (0). The head of the "SC" queue is
        // a.jpg. Once the two queued files are deleted, the queue is empty while c.jpg remains as
        // the only record.
        List<Long> ids = db.documentUploadDao().bulkInsert(List.of(upload("a.jpg", 1), upload("b.jpg", 1), upload("c.jpg", 0)));
        assertEquals(3, ids.size());
        assertEquals("a.jpg", db.documentUploadDao().getNextInQueue("SC").getLocalFileName());
        db.documentUploadDao().bulkDelete(db.documentUploadDao().findByLocalFileNames(List.of("a.jpg", "b.jpg")));
        assertNull(db.documentUploadDao().getNextInQueue("SC"));
        assertEquals(1, db.documentUploadDao().getAllRecords("SC").size());
        assertEquals(1, legacy.getDocumentInfosWithRoot("WORKORDER", "7").size());
    }

    /**
     * Builds an upload for service code "SC" that differs only in file name and queued flag.
     */
    private static DocumentUpload upload(String localName, int queued) {
        return new DocumentUpload(0, "", "image/jpeg", "jpg", localName, 10, "WORKORDER", 7, "SC",
                "", "", 1L, "", localName, queued, 0, "");
    }
}
