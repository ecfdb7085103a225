/*
 * Supplies localized time-zone names taken from the JDK's zone-strings tables and caches them per
 * locale and zone. getShortName and getName look a name up by its English abbreviation, passed as
 * nameType, while getStandardShortName and getStandardLongName look it up by a boolean. Each load
 * finds the zone's row in both the English table and the requested locale's table, and it stores
 * names only from the latter. Hits and misses are both cached, and both loaders are synchronized
 * on the instance that owns the two maps.
 */
package unnamed;

import org.joda.time.DateTimeUtils;
import org.joda.time.tz.NameProvider;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ZoneNameProvider implements NameProvider {
    /**
     * Locale to zone id to English abbreviation to {localized short, localized long}.
     */
    private HashMap<Locale, Map<String, Map<String, Object>>> genericNames;
    /**
     * Locale to zone id, without any Etc/ prefix, to Boolean to {short, long}.
     */
    private HashMap<Locale, Map<String, Map<Boolean, Object>>> localNames;

    public ZoneNameProvider() {
        super();

        genericNames = newMap();
        localNames = newMap();
    }

    private HashMap newMap() {
        return new HashMap(7);
    }

    private synchronized String[] loadGenericNames(Locale locale, String zoneId, String nameType) {
        if (locale == null || zoneId == null || nameType == null) {
            return null;
        }
        Map<String, Map<String, Object>> localeMap = genericNames.get(locale);
        if (localeMap == null) {
            genericNames.put(locale, localeMap = newMap());
        }
        Map<String, Object> names = (Map) localeMap.get(zoneId);
        // The entry is created before searching, so a zone with no matching rows is cached as an
        // empty map and later calls return null without scanning again.
        if (names == null) {
            localeMap.put(zoneId, names = newMap());
            String[] keyLocaleStrings = null;
            // Rows shorter than five entries are skipped because indices up to 4 are read; only
            // the first row whose id equals zoneId is used.
            for (String[] item : DateTimeUtils.getDateFormatSymbols(Locale.ENGLISH).getZoneStrings()) {
                if (item == null || item.length < 5 || !zoneId.equals(item[0])) {
                    continue;
                } else {
                    keyLocaleStrings = item;
                }
                break;
            }
            String[] localeStrings = null;
            for (String[] item : DateTimeUtils.getDateFormatSymbols(locale).getZoneStrings()) {
                if (item == null || item.length < 5 || !zoneId.equals(item[0])) {
                    continue;
                } else {
                    localeStrings = item;
                }
                break;
            }
            // Names are stored only when both the English row and the requested locale's row
            // exist. Each value holds the localized index 2 (the short name) first, then index 1 (the
            // long name).
            if (keyLocaleStrings != null && localeStrings != null) {
                names.put(keyLocaleStrings[2], new String[]{localeStrings[2], localeStrings[1]});
                // When the English standard and daylight abbreviations coincide, say both "XST",
                // the daylight names go under "XST-Summer" so they don't overwrite the standard
                // entry.
                if (keyLocaleStrings[2].equals(keyLocaleStrings[4])) {
                    names.put(keyLocaleStrings[4] + "-Summer", new String[]{localeStrings[4], localeStrings[3]});
                } else {
                    names.put(keyLocaleStrings[4], new String[]{localeStrings[4], localeStrings[3]});
                }
            }
        }
        // nameType has to equal one of the stored English abbreviations, possibly with -Summer;
        // any other value yields null.
        return (String[]) names.get(nameType);
    }

    private synchronized String[] loadNames(Locale locale, String zoneId, String nameType, boolean showDST) {
        if (locale == null || zoneId == null || nameType == null) {
            return null;
        }
        // Only this loader strips the Etc/ prefix, so "Etc/GMT" is looked up as "GMT";
        // loadGenericNames keeps the full id.
        if (zoneId.startsWith("Etc/")) {
            zoneId = zoneId.substring(4);
        }
        Map<String, Map<Boolean, Object>> localeMap = localNames.get(locale);
        if (localeMap == null) {
            localNames.put(locale, localeMap = newMap());
        }
        Map<Boolean, Object> names = (Map) localeMap.get(zoneId);
        if (names == null) {
            localeMap.put(zoneId, names = newMap());
            String[] localeStrings = null;
            // This first scan reads the English table; that row only has to exist, and every
            // stored name comes from the requested locale's row found next.
            for (String[] item : DateTimeUtils.getDateFormatSymbols(Locale.ENGLISH).getZoneStrings()) {
                if (item == null || item.length < 5 || !zoneId.equals(item[0])) {
                    continue;
                } else {
                    localeStrings = item;
                }
                break;
            }
            String[] keyLocaleStrings = null;
            for (String[] item : DateTimeUtils.getDateFormatSymbols(locale).getZoneStrings()) {
                if (item == null || item.length < 5 || !zoneId.equals(item[0])) {
                    continue;
                } else {
                    keyLocaleStrings = item;
                }
                break;
            }
            if (localeStrings != null && keyLocaleStrings != null) {
                // TRUE holds the row's index 2 and 1 entries, FALSE its index 4 and 3; nameType is
                // only checked for null and plays no part in the lookup.
                names.put(Boolean.TRUE, new String[]{keyLocaleStrings[2], keyLocaleStrings[1]});
                names.put(Boolean.FALSE, new String[]{keyLocaleStrings[4], keyLocaleStrings[3]});
            }
        }
        return (String[]) names.get(showDST);
    }

    @Override
    public String getShortName(Locale locale, String zoneId, String nameType) {
        String[] names = loadGenericNames(locale, zoneId, nameType);
        // Null arguments, unknown zones and unmatched nameTypes all return null.
        return names == null ? null : names[0];
    }

    @Override
    public String getName(Locale locale, String zoneId, String nameType) {
        String[] names = loadGenericNames(locale, zoneId, nameType);
        return names == null ? null : names[1];
    }

    public String getStandardShortName(Locale locale, String zoneId, String nameType, boolean showDST) {
        String[] names = loadNames(locale, zoneId, nameType, showDST);
        return names == null ? null : names[0];
    }

    public String getStandardLongName(Locale locale, String zoneId, String nameType, boolean showDST) {
        String[] names = loadNames(locale, zoneId, nameType, showDST);
        return names == null ? null : names[1];
    }
}
