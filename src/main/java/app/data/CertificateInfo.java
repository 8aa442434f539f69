package app.data;

/** An entry of the stored certificates list; shows as its name. */
public class CertificateInfo extends CertificateResult {
    public CertificateInfo(long id, String name) {
        super(id, name);
    }

    /**
     * Lists that use toString() show only the certificate name.
     */
    @Override
    public String toString() {
        return name;
    }
}
