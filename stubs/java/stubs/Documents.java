package stubs;

import java.io.IOException;

/** The documents area: the document channel (doc/DocumentService), folders and document lists. */
class Documents implements Area {
    StubServer server;

    @Override
    public void register(StubServer server) throws IOException {
        this.server = server;
    }
}
