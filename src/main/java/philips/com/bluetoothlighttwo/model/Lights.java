/*
 * Keeps one lazily created store of Light objects, reached through getInstance. Lookups by mesh
 * address use the reflective field match and hold the instance lock, while the inherited methods
 * take no lock.
 */
package philips.com.bluetoothlighttwo.model;

/**
 * Lights data storage
 */
public class Lights extends DataStorageImpl<Light> {
    private static Lights mThis;

    private Lights() {
    }

    public static Lights getInstance() {
        if (mThis == null)
            mThis = new Lights();
        return mThis;
    }

    public boolean contains(int mesh) {
        synchronized (this) {
            return contains("meshAddress", mesh);
        }
    }

    public Light getByMeshAddress(int mesh) {
        synchronized (this) {
            return get("meshAddress", mesh);
        }
    }
}
