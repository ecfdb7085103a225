/*
 * STAND-IN for Google Play services (sign-in and the Drive Android API), which are not served.
 * Only the members the app calls; Drive files are read from a local folder (see
 * com.google.android.gms.drive.Drive for the settings).
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

/** A Drive query: the files all its filters accept. */
public final class Query {
    private final List<Filter> filters;

    Query(List<Filter> filters) {
        this.filters = filters;
    }

    public boolean accepts(Metadata metadata) {
        for (Filter f : filters) {
            if (!f.accepts(metadata)) {
                return false;
            }
        }
        return true;
    }

    public static final class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
