// Stand-in for Firebase App Check's AppCheckProviderFactory (the provider App Check installs).
package storage;

public interface StorageManager {
}
