// Stand-in for App Check's Play Integrity provider factory (PlayIntegrityAppCheckProviderFactory): no checks run here.
package storageconfig;

import storage.StorageManager;

public class StorageConfig implements StorageManager {
}
