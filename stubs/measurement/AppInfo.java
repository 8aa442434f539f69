// Stand-in for the measurement SDK's per-app info parcel.
package measurement;

public class AppInfo {
}
