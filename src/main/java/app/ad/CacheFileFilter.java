/*
 * Accepts names that start with adcfg- and do not end with _SUCCESS, so adcfg-1 passes and
 * adcfg-1_SUCCESS does not.
 */
package app.ad;

import java.io.File;
import java.io.FilenameFilter;

public class CacheFileFilter implements FilenameFilter {
    public CacheFileFilter(AdStorage cacheRoot) {}

    @Override
    public boolean accept(final File dir, final String name) {
        return name.startsWith("adcfg-") && !name.endsWith("_SUCCESS");
    }
}
