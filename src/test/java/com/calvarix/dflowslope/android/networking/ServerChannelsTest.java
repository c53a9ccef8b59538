/*
 * Tests three server paths of the app against a local StubServer: a REST comment edit made with a
 * swapped API token, a GraphQL document query and an invalid query, and a chunked upload that is
 * cancelled and then resumed, followed by a download. Each test gets its own server from signIn,
 * which also signs in, and stopServer stops it afterwards. Repository calls report asynchronously
 * to a RetrofitBaseDelegate. The nested Result collector puts whatever arrives, a value or a
 * Throwable, into one slot, and await polls that slot through Program.waitFor.
 */
package com.calvarix.dflowslope.android.networking;

import static com.calvarix.dflowslope.android.activity.Program.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.activity.Program;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate;
import com.calvarix.dflowslope.android.networking.graphql.GraphQLException;
import com.calvarix.dflowslope.android.networking.graphql.GraphQLParamList;
import com.calvarix.dflowslope.android.networking.graphql.GraphQLProperty;
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestAdapter;
import com.calvarix.dflowslope.android.networking.graphql.GraphQLRequestBuilder;
import com.calvarix.dflowslope.android.networking.graphql.model.document.DocumentGeneralGraphQLResponseAdapter;
import com.calvarix.dflowslope.android.networking.graphql.requestobjects.document.DocumentUrlParams;
import com.calvarix.dflowslope.android.repository.DocumentRepositoryNew;
import com.calvarix.dflowslope.android.util.download.DocHttpDownloader;
import com.calvarix.dflowslope.android.util.upload.DocHttpUploader;
import com.calvarix.dflowslopeapi.dto.mobile.EditResponseDto;
import com.calvarix.dflowslopeapi.dto.mobile.document.DocumentCommentEditDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServer;

/** The REST, GraphQL and document channels, through the app's own clients after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerChannelsTest {
    /**
     * Started before each test and stopped after it; its port() is what the signed document URLs
     * are checked against.
     */
    private StubServer server;
    private CalvarixApp app;

    @Before
    public void signIn() throws Exception {
        // The server starts first, because the sign-in on the next line needs a server to answer
        // it.
        server = Program.startServer();
        Program.home("DEMO", "demo", "demo123");
        // The app singleton is read after sign-in, so its token, HTTP transport and cache dir
        // belong to the signed-in session.
        app = CalvarixApp.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Collects what the repository hands its delegate. */
    static final class Result<T> extends RetrofitBaseDelegate<T> {
        /**
         * Holds the value on success or the Throwable on failure, whichever arrives. The atomic
         * reference makes the delegate's write visible to the test thread polling it. A success
         * with a null value leaves the slot null, so await would not see it.
         */
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override
        public void success(T value) {
            outcome.set(value);
        }

        @Override
        public void failure(Throwable result) {
            // Failures share the slot with successes, so callers cast to what they expect; an
            // unexpected outcome surfaces as a ClassCastException in the test.
            outcome.set(result);
        }

        /**
         * Polls until either callback has stored something, then returns it uncast.
         */
        Object await() {
            waitFor(() -> outcome.get() != null);
            return outcome.get();
        }
    }

    @Test
    public void restCallWithAReplacedTokenRefreshesItAndIsRepeated() {
        // The app is given a token the server does not hold; the edit must still succeed, which
        // shows that the token was refreshed and the request repeated.
        CalvarixApp.setApiToken("replaced-token");
        Result<EditResponseDto> result = new Result<>();
        DocumentRepositoryNew.Companion.getInstance(app)
                .editComments(503, new DocumentCommentEditDto("Checked on site"), result);
        assertEquals(503, ((EditResponseDto) result.await()).getId());
        // The stored token has changed, so the refresh really replaced it.
        assertNotEquals("replaced-token", CalvarixApp.fetchApiToken());

        // The comment is read back through the GraphQL path to confirm the edit reached the
        // server.
        Result<DocumentGeneralGraphQLResponseAdapter> document = new Result<>();
        DocumentRepositoryNew.Companion.getInstance(app).retrieveGeneralDocument(
                new DocumentGeneralGraphQLResponseAdapter.QueryDto(503), new DocumentUrlParams("full", false), document, true);
        assertEquals("Checked on site", ((DocumentGeneralGraphQLResponseAdapter) document.await()).getComments());
    }

    @Test
    public void graphQlAnswerIsMappedAndAnUnknownFieldIsTheAppsError() {
        Result<DocumentGeneralGraphQLResponseAdapter> document = new Result<>();
        DocumentRepositoryNew.Companion.getInstance(app).retrieveGeneralDocument(
                new DocumentGeneralGraphQLResponseAdapter.QueryDto(512), new DocumentUrlParams("full", false), document, true);
        DocumentGeneralGraphQLResponseAdapter mapped = (DocumentGeneralGraphQLResponseAdapter) document.await();
        assertEquals("warranty.pdf", mapped.getFilename());
        assertEquals("project", mapped.getRoot().getRoot());
        assertEquals(Integer.valueOf(101), mapped.getRoot().getId());
        // The URL is passed as the assertion message so a mismatch prints it; signed links point
        // at this run's local port.
        assertTrue(mapped.getUrl(), mapped.getUrl().startsWith("http://127.0.0.1:" + server.port() + "/signed/"));

        Result<Object> unknown = new Result<>();
        // A query for a field the server's schema lacks, built with the app's own generator.
        String query = GraphQLRequestBuilder.Companion.generate(List.of(new GraphQLRequestAdapter(
                "noSuchField", "lookup", new GraphQLParamList(List.of()), List.of(new GraphQLProperty("id", List.of())))));
        // An identity mapper and a no-op completion; only the failure is awaited.
        DocumentRepositoryNew.Companion.getInstance(app).processGraphQLApiRequest(query, unknown, json -> json, () -> kotlin.Unit.INSTANCE);
        // The server's validation error reaches the delegate's failure as a GraphQLException that
        // carries the server's message.
        GraphQLException error = (GraphQLException) unknown.await();
        assertEquals("Validation error: field 'noSuchField' is undefined in type 'Query'", error.getMessage());
    }

    @Test
    public void interruptedUploadResumesAndDownloadsByteForByte() throws Exception {
        // A fixed seed of 7 makes the 600,000 bytes repeatable. With 262,144-byte chunks this is
        // two full chunks (524,288) plus 75,712 bytes.
        byte[] content = new byte[600_000];
        new Random(7).nextBytes(content);
        File file = new File(app.getCacheDir(), "report.pdf");
        Files.write(file.toPath(), content);
        // The upload record goes into the legacy table before uploading; the server id later
        // compared with the answer is read from this same object.
        DocumentInfo upload = DocumentInfo.getDocForUploadInstance("workorder", "1", "/Photos", "pdf", file.getPath());
        upload.setAsset_summary("Site report");
        DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(List.of(upload));

        // The first try stops after its first chunk; the second resumes where the server stands.
        DocHttpUploader interrupted = new DocHttpUploader(app, upload, app.getHttpTransport(), null, "application/pdf", true);
        // Cancellation is asked for as soon as any bytes have gone up, so the first chunk
        // completes and the next check throws.
        interrupted.setCancelNotifier(new DocUploadIntentService.Cancellable() {
            public boolean shouldCancel() {
                return interrupted.getNumBytesUploaded() > 0;
            }

            public String getMatchIdentifier() {
                return interrupted.getInfoIdentifier();
            }
        });
        assertThrows(DocHttpUploader.UploadCancelException.class, interrupted::upload);
        // Exactly one chunk was sent before cancelling.
        assertEquals(262_144, interrupted.getNumBytesUploaded());
        // A fresh uploader on the same record carries on from the bytes the server already holds.
        DocHttpUploader uploader = new DocHttpUploader(app, upload, app.getHttpTransport(), null, "application/pdf", true);
        DocHttpUploader.UploadResponseDto answer = uploader.upload();
        assertEquals("ok", answer.getResult().getCode());
        assertEquals(String.valueOf(upload.getServer_id()), answer.getResult().getDocument_id());
        // The count covers the whole file, including the chunk sent by the first try.
        assertEquals(600_000, uploader.getNumBytesUploaded());

        // The download record starts empty except for the root; only the server id from the upload
        // answer ties it to the file.
        DocumentInfo download = DocumentInfo.getDocForDownloadInstance("workorder", "1", "/Photos", "pdf", "", 0, "");
        download.setServer_id(Integer.valueOf(answer.getResult().getDocument_id()));
        DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(List.of(download));
        DocHttpDownloader downloader = new DocHttpDownloader(app, download, app.getHttpTransport(), null);
        downloader.setQueryParams("action=downloadThumbnail&id=" + download.getServer_id() + "&maxPixelDimension=1024");
        downloader.download();
        // The download must finish and give back the uploaded bytes unchanged.
        assertEquals(DocHttpDownloader.DownloadState.DOC_COMPLETE, downloader.getDownloadState());
        assertArrayEquals(content, Files.readAllBytes(new File(downloader.getDocfilePath()).toPath()));
    }
}
