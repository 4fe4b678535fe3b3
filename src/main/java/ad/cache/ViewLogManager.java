/*
 * Keeps the process's list of PostRecord view log entries and persists it by Java serialization to
 * one file under the app files directory. getInstance creates the shared instance, loads the file
 * into it and schedules a repeating PostTimerTask. addEntry rejects a record whose sessionId is
 * already present, drops old sent records, appends the new one and saves. The ready flag is false
 * while that runs. The instance methods that touch entries are synchronized on the instance; the
 * static getEntries accessor is not.
 */
package ad.cache;

import common.runtime.shared.error.report.CrashReporter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ViewLogManager {

	public Timer timer;
	public TimerTask task;
	public ArrayList<PostRecord> entries;
	public boolean ready;
	public static String logPath = SdkUtils.getFilesDirPath() + "/WebApiManager/viewlog/viewlog.log";
	public static ViewLogManager instance;

	public ViewLogManager() {
		entries = new ArrayList<PostRecord>();
		ready = true;
	}

	/**
	 * Records match on sessionId alone, by a linear scan of all entries.
	 */
	public final synchronized boolean containsViewLogToken(PostRecord entry) {
		String.format("viewLogToken: %s", entry.sessionId);
		boolean debug = AdLog.debug;
		for (int i = 0; i < entries.size(); i++) {
			PostRecord postRecord = entries.get(i);
			if (postRecord.sessionId.equals(entry.sessionId)) {
				debug = AdLog.debug;
				return true;
			}
		}
		debug = AdLog.debug;
		return false;
	}

	/**
	 * Does nothing once a timer exists; a missing log file and its folders are created first, and
	 * load still yields an empty list if reading fails.
	 */
	public final synchronized void startTimer(String appId, int interval) {
		if (timer == null) {
			final File f = new File(logPath);
			if (!f.exists()) {
				try {
					f.getParentFile().mkdirs();
					f.createNewFile();
				} catch (Exception e) {
				}
			}
			// The timer is always set up on the shared instance
			ViewLogManager manager = instance;
			manager.entries = manager.load();
			manager.timer = new Timer();
			manager.task = new PostTimerTask(manager, appId);
			// An interval below 1 becomes 20 seconds; the task runs at once and then every
			// interval times 1000 ms, so 5 gives 5000 ms.
			if (interval < 1)
				interval = 20;
			manager.timer.schedule(manager.task, 0, interval * 1000);
		}
	}

	/**
	 * Only the first call's appId and interval are used; later calls return the same instance and
	 * ignore their arguments.
	 */
	public static synchronized ViewLogManager getInstance(String appId,
			int interval) {
		if (instance == null) {
			instance = new ViewLogManager();
			instance.startTimer(appId, interval);
		}
		return instance;
	}

	public static ArrayList getEntries(ViewLogManager manager) {
		return manager.entries;
	}

	public static boolean isReady(ViewLogManager manager) {
		return manager.ready;
	}

	public static void saveInstance(ViewLogManager instance) {
		instance.save();
	}

	/**
	 * Overwrites the whole file with the current list on each call; errors are printed and
	 * otherwise ignored.
	 */
	public final synchronized void save() {
		FileOutputStream fileOutputStream;
		try {
			fileOutputStream = new FileOutputStream(new File(logPath));
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					fileOutputStream);
			objectOutputStream.writeObject(entries);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes an entry only when it is sent and created before now minus the given minutes: with
	 * 30 at 12:00, a sent entry from 11:29 goes and an unsent one stays.
	 */
	public final synchronized void removeExpired(int minutes) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, -minutes);

		ArrayList<PostRecord> expired = new ArrayList<PostRecord>();
		for (int i = entries.size() - 1; i >= 0; i--) {
			PostRecord entry = entries.get(i);
			if (cal.getTime().after(entry.createdAt) && entry.sent) {
				expired.add(entry);
			}
		}
		if (!expired.isEmpty()) {
			entries.removeAll(expired);
		}
	}

	public synchronized boolean addEntry(PostRecord entry, int viewable) {
		if (containsViewLogToken(entry))
			return false;
		// ready is restored in finally, so it is false only while this call runs, even if saving
		// throws.
		ready = false;
		try {
			removeExpired(viewable);
			entries.add(entry);
			save();
			CrashReporter.report((Throwable) null);
		} catch (Exception e) {
		} finally {
			ready = true;
		}
		return true;
	}

	/**
	 * Only the most recently appended entry for the zone decides: viewable when now is at or after
	 * its createdAt, and true when the zone has no entry.
	 */
	public synchronized boolean isViewable(Date now, String zoneId) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			PostRecord entry = entries.get(i);
			if (entry.zoneId.equals(zoneId)) {
				return !now.before(entry.createdAt);
			}
		}
		return true;
	}

	/**
	 * Counts the zone's unrewarded entries whose createdAt is still after now.
	 */
	public synchronized int countViews(Date now, String zoneId) {
		int count = 0;
		for (PostRecord entry : entries) {
			if (entry.zoneId.equals(zoneId) && !entry.rewarded) {
				if (now.before(entry.createdAt)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Any failure, including a missing or empty file, gives an empty list; the cast is unchecked,
	 * so wrong element types show up only when an element is used.
	 */
	public final synchronized ArrayList<PostRecord> load() {
		ArrayList<PostRecord> records = new ArrayList<PostRecord>();
		try {
			FileInputStream fis = new FileInputStream(new File(logPath));
			ObjectInputStream ois = new ObjectInputStream(fis);
			records = (ArrayList<PostRecord>) ois.readObject();
			ois.close();
			fis.close();
		} catch (Exception e) {
		}
		return records;
	}
}
