package app.data;

/** A client certificate stored in the local database: its row id and name. */
public class CertificateResult {
    /**
     * Row id in the certificates table; -1 when the insert failed.
     */
    public final long id;
    public final String name;

    public CertificateResult(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
