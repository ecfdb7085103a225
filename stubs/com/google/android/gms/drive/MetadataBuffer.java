/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The files a query found. */
public final class MetadataBuffer implements Iterable<Metadata> {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public Metadata get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
