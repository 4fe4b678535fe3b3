/*
 * Sends unsent view-log records from the queue as form POSTs to the timer task's URL, marks each
 * one sent on HTTP 200, then saves the queue. It runs on the shared executor each time
 * PostTimerTask fires. It returns early when the queue is empty, the network type is empty, the
 * queue is not ready, or the newest record is already sent.
 */
package ad.cache;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import common.runtime.shared.error.report.CrashReporter;

public class PostRetryTask implements Runnable {
  public final PostTimerTask timerTask;

  public PostRetryTask(PostTimerTask postTimerTask) {
    timerTask = postTimerTask;
  }

  @Override
  public void run() {
    if (ViewLogManager.getEntries(timerTask.queue).isEmpty() || DeviceInfo.getNetworkType().equals("")) {
      return;
    }
    if (!ViewLogManager.isReady(timerTask.queue)) {
      return;
    }
    // A pass runs only when the newest entry is unsent; all entries are then scanned in order.
    PostRecord latestRecord = (PostRecord) ViewLogManager.getEntries(timerTask.queue).get(ViewLogManager.getEntries(timerTask.queue).size() - 1);
    if (latestRecord.sent) {
      return;
    }
    Iterator<PostRecord> iterator = ViewLogManager.getEntries(timerTask.queue).iterator();
    HttpURLConnection conn = null;
    try {
      // Readiness is rechecked before each record, so a queue that stops being ready ends the loop
      // early.
      while (iterator.hasNext() && ViewLogManager.isReady(timerTask.queue)) {
        PostRecord record = iterator.next();
        if (record.sent) {
          continue;
        }
        URL url = new URL(timerTask.url);
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length", "" + record.requestBody.getBytes().length);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);

        DataOutputStream output = new DataOutputStream(conn.getOutputStream());
        output.writeBytes(record.requestBody);
        output.flush();
        output.close();

        try {
          // The response body is read and discarded; only the status code decides whether the
          // record is marked sent.
          InputStream in = conn.getInputStream();
          BufferedReader rd = new BufferedReader(new InputStreamReader(in));
          StringBuffer sb = new StringBuffer();
          String line;
          while ((line = rd.readLine()) != null) {
            sb.append(line);
            sb.append('\r');
          }
          rd.close();
          in.close();
          int status = conn.getResponseCode();
          if (String.valueOf(status).equals("200")) {
            record.sent = true;
            CrashReporter.report(null);
          }
        } catch (IOException e) {
          CrashReporter.report(null);
        }
      }
    } catch (Exception e) {
      CrashReporter.report(null);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
      // Saving in finally keeps the sent marks made before any exception.
      ViewLogManager.saveInstance(timerTask.queue);
    }
  }
}
