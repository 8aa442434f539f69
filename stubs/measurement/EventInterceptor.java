// Stand-in for the measurement SDK's event interceptor interface.
package measurement;

public interface EventInterceptor {
}
