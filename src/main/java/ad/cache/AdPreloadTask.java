/*
 * Prepares one ad per zone of a session. For each zone it picks the first valid settings whose id
 * differs from the excluded creativeId, builds its controller and stamps the session zone id and
 * limit on the settings. If ViewRegistry already has a controller for that creative, the new one
 * is bound to it; otherwise the new one is prepared and registered. A CacheException or interrupt
 * causes a retry after 20 seconds, and a zone is dropped after ten failures. A zone with no
 * candidate or no controller is skipped at once.
 */
package ad.cache;

public final class AdPreloadTask implements Runnable {
    public final CacheEntry session;
    public final int creativeId;

    public AdPreloadTask(CacheEntry session, int creativeId) {
        this.session = session;
        this.creativeId = creativeId;
    }

    @Override
    public void run() {
        for (AdData zone : session.zones.values()) {
            int failures = 0;
            while (true) {
                try {

                    // The first attempt runs immediately; each later attempt waits 20000 ms first.
                    if (failures > 0) {
                        Thread.sleep(20000L);
                    }

                    int creative = this.creativeId;
                    AdSettings found = null;
                    // Settings failing isValid, and the one whose id equals creativeId, are passed
                    // over. For example, with ids 5 then 7 and creativeId 5, the settings with id
                    // 7 is chosen.
                    for (AdSettings settings : zone.settingsList) {
                        if (!settings.isValid()) {
                            continue;
                        }
                        if (creative == settings.id) {
                            continue;
                        }
                        found = settings;
                        break;
                    }
                    AdSettings ad = found;

                    if (ad == null) {
                        break;
                    }

                    AdController controller = ad.createController();

                    if (controller == null) {
                        break;
                    }

                    ad.sessionZoneId = session.config.zoneId;
                    ad.sessionLimit = session.config.limit;

                    // Reusing the registered controller avoids preparing the same creative twice.
                    // A new controller is prepared before it is put into the registry, so
                    // controllers this task registers are already prepared.
                    if (ViewRegistry.isRegistered(controller.creativeId)) {
                        Integer creativeId = controller.creativeId;
                        AdController controller2 = ViewRegistry.registry.get(creativeId);
                        controller.bind(controller2);
                    } else {
                        controller.prepare();
                        Integer cId = controller.creativeId;
                        ViewRegistry.registry.put(cId, controller);
                    }

                    // Success ends the retry loop and moves on to the next zone.
                    break;
                } catch (CacheException e) {
                    // failures counts attempts that threw, so a zone gets at most ten attempts:
                    // the tenth failure breaks out without sleeping.
                    ++failures;
                    if (failures == 10) {
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt, including one during the sleep, counts as a failure just like
                    // a CacheException.
                    ++failures;
                    if (failures == 10) {
                        break;
                    }
                }
            }
        }

    }
}
