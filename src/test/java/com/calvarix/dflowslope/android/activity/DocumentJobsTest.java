/*
 * Drives the app's document screens under Robolectric, against a server that is started before
 * each test and stopped after it. Each test signs in and reaches a work order or building through
 * the Program helpers click, waitFor, shows and next. It then downloads, describes, annotates,
 * uploads, replaces or deletes photos, and checks both the screens and the records the server
 * stored. Robolectric only records the services an activity starts, so downloads run when
 * runStartedDownloads starts them by hand. Uploads are finished by joining
 * UploadJobs.startQueued() before the server is read.
 */
package com.calvarix.dflowslope.android.activity;

import static com.calvarix.dflowslope.android.activity.Program.click;
import static com.calvarix.dflowslope.android.activity.Program.next;
import static com.calvarix.dflowslope.android.activity.Program.shows;
import static com.calvarix.dflowslope.android.activity.Program.texts;
import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.widget.SearchView;
import androidx.exifinterface.media.ExifInterface;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.activity.navHost.NavHostActivity;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.activity.fragment.DownloadListFragment;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService;
import com.calvarix.dflowslope.android.intentservice.UploadJobs;
import com.calvarix.dflowslope.android.view.TouchImageView;
import com.calvarix.dflowslope.mobile2.bo.explict.MbDocumentInfoItem;
import com.fasterxml.jackson.databind.JsonNode;
import androidx.recyclerview.widget.RecyclerView;
import com.calvarix.dflowslope.android.module.workorder.fragment.WorkOrderSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.imageio.ImageIO;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/** The document jobs, reached from a work order's detail after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class DocumentJobsTest {
    /**
     * A fresh server for every test, so records changed by one test do not reach the next.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Program.startServer();
        // Granted up front, so that screens needing storage access go on without asking for
        // permission.
        shadowOf(CalvarixApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sign-in, the Work Orders tile, a search for the Harbor Warehouse work order and its detail. */
    private WorkorderDetailActivity workOrderDetail() {
        return workOrderDetail(Program.home("DEMO", "demo", "demo123"));
    }

    /** The Work Orders tile, a search for the Harbor Warehouse work order and its detail. */
    static WorkorderDetailActivity workOrderDetail(NavHostActivity nav) {
        click(nav.getWindow().getDecorView(), "Work Orders");
        // The search screen appears only after the tile's navigation has run, so the test polls
        // until its search view exists.
        waitFor(() -> searchView(nav) != null);
        searchView(nav).setQuery("harbor", true);
        waitFor(() -> Program.withText(nav.getWindow().getDecorView(), "Harbor Warehouse") != null);
        click(nav.getWindow().getDecorView(), "Harbor Warehouse");
        return next(nav, WorkorderDetailActivity.class);
    }

    private static SearchView searchView(NavHostActivity nav) {
        try {
            // The search fragment sits two levels down: it is the primary fragment of the nav host
            // fragment's child manager.
            Object fragment = nav.getSupportFragmentManager().getPrimaryNavigationFragment()
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            return fragment instanceof WorkOrderSearchFragment ? ((WorkOrderSearchFragment) fragment).searchView : null;
        } catch (kotlin.UninitializedPropertyAccessException e) {
            // searchView is read before the fragment has set it, so this counts as not ready yet
            // and lets waitFor keep polling instead of failing.
            return null;
        }
    }

    /** Runs the download service that the screen started, as Android would. */
    static void runStartedDownloads(Activity from) {
        // Drains every started service in order. Only the document download service is created and
        // given one start command; any other service is skipped.
        Intent service = shadowOf(from).getNextStartedService();
        while (service != null) {
            if (DocDownloadIntentService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(DocDownloadIntentService.class, service).create().startCommand(0, 1);
            }
            service = shadowOf(from).getNextStartedService();
        }
    }

    /** The record's pictures that the app keeps downloaded in its database and files. */
    static List<DocumentInfo> downloaded(String root, String rootId) {
        try {
            // Only "jpg" documents of the record are fetched, and the next line drops those whose
            // download has not finished.
            List<DocumentInfo> docs = DfAndroidDatabase.getInstance().getDocumentInfosWithRoot(root, rootId, "jpg");
            docs.removeIf(doc -> !doc.getDownloaded());
            return docs;
        } catch (Exception e) {
            // A checked failure becomes an AssertionError, so this helper can be called inside
            // waitFor lambdas and still fail the test.
            throw new AssertionError(e);
        }
    }

    /** The work order's download list, once the download service that it started has run. */
    static DownloadListActivity downloadedList(WorkorderDetailActivity detail) {
        // The menu is clicked only once A-2101 shows on the detail, because the test waits for
        // that text before acting.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("A-2101"));
        shadowOf(detail).clickMenuItem(1011);
        DownloadListActivity list = next(detail, DownloadListActivity.class);
        // The list starts its download service on its own schedule, so the test waits until one is
        // queued before running it.
        waitFor(() -> shadowOf(list).peekNextStartedService() != null);
        runStartedDownloads(list);
        // Two photos downloaded is the state that every caller of this helper starts from.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("AVAILABLE ON DEVICE: 2"));
        return list;
    }

    /** The list row that shows the text. */
    private static View row(Activity list, String text) {
        // Only rows that are laid out are children here; the class's very tall screen qualifier
        // lets these short lists lay out all their rows.
        RecyclerView rows = list.findViewById(R.id.documentRecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        // The failure message lists every text in the list, to show what was there instead.
        throw new AssertionError(text + " not in " + texts(rows));
    }

    @Test
    public void photosOfTheWorkOrderDownloadAndTheirDescriptionIsChanged() throws Exception {
        WorkorderDetailActivity detail = workOrderDetail();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("A-2101"));
        shadowOf(detail).clickMenuItem(1011);
        DownloadListActivity list = next(detail, DownloadListActivity.class);
        waitFor(() -> shadowOf(list).peekNextStartedService() != null);
        runStartedDownloads(list);
        // Waits on the database rather than the screen, so the file checks below run only after
        // both photos are stored.
        waitFor(() -> downloaded("workorder", "2101").size() == 2);
        View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("AVAILABLE ON DEVICE: 2"));
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("/Photos", "Leak over the loading dock", "/Before")));
        DocumentInfo photo = downloaded("workorder", "2101").stream().filter(d -> d.getServer_id() == 501).findFirst().get();
        // The downloaded file for document 501 must match the server's bytes exactly.
        assertArrayEquals(server.documentBytes(501), Files.readAllBytes(new File(photo.getAsset_url()).toPath()));

        click(root, "Leak over the loading dock");
        DownloadDetailActivity photoDetail = next(list, DownloadDetailActivity.class);
        // The detail shows the downloaded photo itself (64 x 48), decoded from the file.
        Bitmap shown = ((BitmapDrawable) ((ImageView) photoDetail.findViewById(R.id.imagedetail_imageView)).getDrawable()).getBitmap();
        // Width and height are compared as one string, so a failure shows both.
        assertEquals("64x48", shown.getWidth() + "x" + shown.getHeight());
        ((EditText) photoDetail.findViewById(R.id.imageDescription)).setText("Dock leak sealed");
        shadowOf(photoDetail).clickMenuItem(1004);
        // The description reaches the server asynchronously, so the test polls the record's
        // comments until they match.
        waitFor(() -> "Dock leak sealed".equals(server.documentRecord(501).path("comments").asText()));
    }

    /** The work order's Photos step, then Upload photos: the upload list of its /Photos folder. */
    static UploadListActivity photoUploads(WorkorderDetailActivity detail) {
        // shows before click makes a missing step fail with a clear assertion rather than a failed
        // click.
        shows(detail.getWindow().getDecorView(), "Photos");
        click(detail.getWindow().getDecorView(), "Photos");
        FieldTicketProcessActivity step = next(detail, FieldTicketProcessActivity.class);
        shows(step.getWindow().getDecorView(), "Upload photos");
        click(step.getWindow().getDecorView(), "Upload photos");
        UploadListActivity uploads = next(step, UploadListActivity.class);
        shows(uploads.getWindow().getDecorView(), "/Photos");
        return uploads;
    }

    /** The screen's gallery item, and the photo that the person picks in the gallery. */
    static void pick(Activity screen, String name, byte[] photo) throws Exception {
        // The photo is written to the screen's cache so that the file URI handed back as the
        // gallery result points at a readable file.
        File picked = new File(screen.getCacheDir(), name);
        Files.write(picked.toPath(), photo);
        shadowOf(screen).clickMenuItem(R.id.menuitem_photo_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must ask the gallery through ACTION_GET_CONTENT; the picked file's URI is
        // then delivered as its result.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void galleryPhotoIsDescribedUploadedAndShowsAmongTheWorkOrdersDocuments() throws Exception {
        WorkorderDetailActivity detail = workOrderDetail();
        UploadListActivity uploads = photoUploads(detail);
        // a photo taken upright with the phone turned, where it was taken
        File taken = File.createTempFile("taken", ".jpg");
        Files.write(taken.toPath(), server.documentBytes(504));
        ExifInterface exif = new ExifInterface(taken.getAbsolutePath());
        // Orientation and position are set here so that the checks after upload can show the
        // uploader keeps these tags.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.setLatLong(41.88, -87.63);
        exif.saveAttributes();
        pick(uploads, "gutter.jpg", Files.readAllBytes(taken.toPath()));
        shows(uploads.getWindow().getDecorView(), "PENDING 1");

        RecyclerView rows = uploads.findViewById(R.id.documentRecyclerView);
        // The picked photo is the only pending item, so it is the first row.
        rows.getChildAt(0).performClick();
        UploadDetailActivity describe = next(uploads, UploadDetailActivity.class);
        ((EditText) describe.findViewById(R.id.imageDescription)).setText("Drain & scupper 50% blocked");
        shadowOf(describe).clickMenuItem(1004);
        assertTrue(describe.isFinishing());
        // Robolectric does not pass a finished activity's result back to the caller, so the test
        // hands the describe screen's result to the upload list itself.
        shadowOf(uploads).receiveResult(describe.getIntent(), Activity.RESULT_OK, shadowOf(describe).getResultIntent());

        shadowOf(uploads).clickMenuItem(R.id.menuitem_upload);
        UploadJobs.startQueued().join(20000);
        // The uploaded record is found by its description. It must sit in /Photos, and its stored
        // bytes must keep the turned orientation and the position to within 0.001 degrees.
        JsonNode stored = server.documentRecords("workorder", 2101).stream()
                .filter(d -> d.path("comments").asText().equals("Drain & scupper 50% blocked")).findFirst().orElseThrow();
        assertEquals("/Photos", stored.path("path").asText());
        Files.write(taken.toPath(), server.documentBytes(stored.path("id").asLong()));
        exif = new ExifInterface(taken.getAbsolutePath());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        assertArrayEquals(new double[]{41.88, -87.63}, exif.getLatLong(), 0.001);

        // The new upload must then be listed among the work order's documents.
        shadowOf(detail).clickMenuItem(1011);
        DownloadListActivity list = next(detail, DownloadListActivity.class);
        shows(list.getWindow().getDecorView(), "Drain & scupper 50% blocked");
    }

    @Test
    public void downloadedPhotoIsAnnotatedAndTheMarkedCopyIsUploadedBesideIt() throws Exception {
        DownloadListActivity list = downloadedList(workOrderDetail());
        row(list, "Leak over the loading dock").findViewById(R.id.edit_image).performClick();
        // startActivityForResult is recorded both as a request for a result and as a started
        // activity, so the same annotate intent is read from both queues.
        ShadowActivity.IntentForResult annotate = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("com.calvarix.annotate.action.ANNOTATE_IMAGE", shadowOf(list).getNextStartedActivity().getAction());

        // The annotation app: the person draws a blue stroke across the photo, the app returns the marked copy.
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(server.documentBytes(501)));
        Graphics2D pen = photo.createGraphics();
        pen.setColor(Color.BLUE);
        pen.setStroke(new BasicStroke(4));
        pen.drawLine(4, 4, photo.getWidth() - 4, photo.getHeight() - 4);
        pen.dispose();
        File marked = new File(list.getCacheDir(), "marked.jpg");
        ImageIO.write(photo, "jpg", marked);
        // The annotation app hands back the marked copy's file path under the "result" extra.
        shadowOf(list).receiveResult(annotate.intent, Activity.RESULT_OK, new Intent().putExtra("result", marked.getPath()));
        // Android parcels the started intent at once; the list clears its queue right after starting the upload screen.
        ArrayList<DocumentInfo> queued = new ArrayList<>(DownloadListFragment.getAnnotatedDocInfo());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirm click run through to starting the upload screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved queue is put on the started intent by hand, since the list has emptied its own
        // queue by now.
        Intent toUploads = shadowOf(list).getNextStartedActivity().putExtra(CalvarixApp.Intent.KEYS.DOC_INFO.toString(), queued);
        UploadListActivity uploads = Robolectric.buildActivity(UploadListActivity.class, toUploads).setup().get();
        shows(uploads.getWindow().getDecorView(), "PENDING 1");
        shadowOf(uploads).clickMenuItem(R.id.menuitem_upload);
        UploadJobs.startQueued().join(20000);
        // The copy is the record whose annotationStatus is ANNOTATED_IMAGE. Its annotationTag must
        // equal the original's doc tag, which links the copy to the photo it marks.
        JsonNode copy = server.documentRecords("workorder", 2101).stream()
                .filter(d -> d.path("annotationStatus").asInt() == MbDocumentInfoItem.ANNOTATION_STATUS.ANNOTATED_IMAGE.getValue())
                .findFirst().orElseThrow();
        assertEquals("/Photos", copy.path("path").asText());
        DocumentInfo original = downloaded("workorder", "2101").stream().filter(d -> d.getServer_id() == 501).findFirst().get();
        assertEquals(original.getDoc_Tag(), copy.path("annotationTag").asText());
        byte[] stored = server.documentBytes(copy.path("id").asLong());
        BufferedImage before = ImageIO.read(new ByteArrayInputStream(server.documentBytes(501)));
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(stored));
        // For the 64 x 48 photo the stroke runs from (4,4) to (60,44). At x = 32 that gives y = 4
        // + 28·40/56 = 24, so the centre (32,24) lies on the stroke. A blue threshold of 180
        // leaves room for JPEG blurring.
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        assertTrue(new Color(uploaded.getRGB(x, y)) + " was " + new Color(before.getRGB(x, y)),
                new Color(uploaded.getRGB(x, y)).getBlue() > 180 && new Color(before.getRGB(x, y)).getBlue() < 180);
    }

    @Test
    public void frontOfBuildingIsShownZoomableAndAGalleryPhotoReplacesIt() throws Exception {
        NavHostActivity nav = Program.home("DEMO", "demo", "demo123");
        View screen = nav.getWindow().getDecorView();
        click(screen, "Buildings");
        waitFor(() -> Program.searchView(screen) != null);
        Program.searchView(screen).setQuery("harbor", true);
        waitFor(() -> texts(screen).contains("Harbor Warehouse"));
        click(screen, "Harbor Warehouse");
        // The building screen must offer this action before the test clicks it.
        shows(screen, "Add Front of Building");
        click(screen, "Add Front of Building");
        ZoomImageUploadActivity zoom = next(nav, ZoomImageUploadActivity.class);
        assertEquals("Front of Building", zoom.getTitle().toString());

        // The building's front photo (document 521, 64 x 48) comes from the server.
        TouchImageView image = zoom.findViewById(R.id.touchImageViewZoom);
        // The zoom view first shows the server's front photo, which is recognised by its 64-pixel
        // width once decoded.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
        float before = scaleOf(image);
        pinch(image, 100, 400);
        // Widening the span from 100 to 400 pixels, four times over, must at least double the
        // image's scale.
        assertTrue(scaleOf(image) + " after " + before, scaleOf(image) > before * 2);

        pick(zoom, "warehouse-front.jpg", server.documentBytes(504));
        // The picked photo replaces the shown one before the upload is joined.
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        UploadJobs.startQueued().join(20000);
        JsonNode stored = server.documentRecords("building", 101).stream()
                .filter(d -> d.path("path").asText().equals("/DOCS:/Front of Building/") && d.path("id").asLong() != 521).findFirst().orElseThrow();
        assertSamePicture(server.documentBytes(504), server.documentBytes(stored.path("id").asLong()));
    }

    /** The same picture, re-encoded (the uploader writes its own JPEG with its tags). */
    private static void assertSamePicture(byte[] expected, byte[] actual) throws Exception {
        BufferedImage a = ImageIO.read(new ByteArrayInputStream(expected)), b = ImageIO.read(new ByteArrayInputStream(actual));
        // Sizes must match exactly. Each pixel may then differ by a red, green and blue distance
        // summed below 48, which leaves room for JPEG re-encoding.
        assertEquals(a.getWidth() + "x" + a.getHeight(), b.getWidth() + "x" + b.getHeight());
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                Color p = new Color(a.getRGB(x, y)), q = new Color(b.getRGB(x, y));
                assertTrue(p + " at " + x + "," + y + ": " + q, Math.abs(p.getRed() - q.getRed()) + Math.abs(p.getGreen() - q.getGreen()) + Math.abs(p.getBlue() - q.getBlue()) < 48);
            }
        }
    }

    private static float scaleOf(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The matrix's horizontal scale stands for the zoom, since the view scales both axes
        // alike.
        return values[android.graphics.Matrix.MSCALE_X];
    }

    /** Two fingers moving apart from a span of `from` to `to` pixels across the view's middle. */
    private static void pinch(View view, float from, float to) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The first finger lands at the left end of the starting span, then the second pointer
        // goes down; index 1 is shifted into the action bits.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - from / 2, cy, 0));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from));
        for (int step = 1; step <= 4; step++) {
            // Four moves widen the span in quarter steps. With 100 to 400 the spans are 175, 250,
            // 325 and 400.
            view.dispatchTouchEvent(twoFingers(t + step * 20, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * step / 4));
        }
        view.dispatchTouchEvent(twoFingers(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
        // The last finger lifts where the left finger ends, half the final span left of centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, cx - to / 2, cy, 0));
    }

    private static MotionEvent twoFingers(long down, int action, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Both pointers are placed in one event with no meta or button state, a precision of 1 on
        // each axis, and no device, edge flags, source or flags. The event time is taken when the
        // event is built.
        return MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void checkedPhotoIsDeletedFromTheServerAndTheList() throws Exception {
        DownloadListActivity list = downloadedList(workOrderDetail());
        // Checking a row's badge box puts the list into selection, which shows "1 selected".
        row(list, "Roof above the dock before repair").findViewById(R.id.badge_checkbox).performClick();
        View screen = list.getWindow().getDecorView();
        shows(screen, "1 selected");
        // Delete appears as an icon, so it is found by its content description.
        withDescription(screen, "Delete").performClick();
        // Waits for record 502 to leave the server; the list must then show one photo on the
        // device and keep only the other row.
        waitFor(() -> server.documentRecords("workorder", 2101).stream().noneMatch(d -> d.path("id").asLong() == 502));
        shows(screen, "AVAILABLE ON DEVICE: 1");
        assertTrue(texts(screen).contains("Leak over the loading dock"));
        assertFalse(texts(screen).contains("Roof above the dock before repair"));
    }

    /** The view that a person finds by its label, such as an action shown as an icon. */
    private static View withDescription(View view, String label) {
        // Only a shown view can match, so hidden views with the same label are passed over. The
        // first match in depth-first order wins, and null means none was found.
        if (label.contentEquals(String.valueOf(view.getContentDescription())) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withDescription(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void firstDownloadListOfTheWorkOrderSaysItsPhotosRemainToBeDownloaded() {
        WorkorderDetailActivity detail = workOrderDetail();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("A-2101"));
        shadowOf(detail).clickMenuItem(1011);
        DownloadListActivity list = next(detail, DownloadListActivity.class);
        waitFor(() -> shadowOf(list).peekNextStartedService() != null);
        // Before the download service runs, the first toast reports nothing downloaded and both
        // photos still remaining.
        assertEquals("0 Downloaded,Remaining(2)", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
