// Stand-in for datatransport's TransportContext (backend name and priority of an upload).
package app.transport;

public class UploadTarget {
    public String backendName;
    public int priority;
}
