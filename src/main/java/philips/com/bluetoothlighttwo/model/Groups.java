/*
 * Keeps one lazily created store of Group objects, reached through getInstance. The int overloads
 * find a group by its public meshAddress field through the reflective lookup.
 */
package philips.com.bluetoothlighttwo.model;

/**
 * Groups data storage
 */
public class Groups extends DataStorageImpl<Group> {
    private static Groups mThis;

    private Groups() {
    }

    public static Groups getInstance() {
        if (mThis == null)
            mThis = new Groups();
        return mThis;
    }

    public boolean contains(int mesh) {
        return contains("meshAddress", mesh);
    }

    public Group getByMeshAddress(int mesh) {
        return get("meshAddress", mesh);
    }
}
