package stubs;

import java.io.IOException;

/**
 * One area of the replacement server (documents, work orders, time cards, ...): it registers its
 * RPC methods, REST routes, GraphQL fields and document actions with {@link StubServer}, and keeps
 * its records, read from its own seed file beside seed.json, in memory as the app changes them.
 */
interface Area {
    void register(StubServer server) throws IOException;
}
