package ad.cache;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HtmlAdPackage implements AdSpaceRequest {
  /**
   * Stays null until unzip finds an entry page; AdWebView starts unpacking only while it is null.
   */
  public String indexUrl;
  public Handler handler = new Handler();
  public final String zipPath;
  public final String htmlDir;

  public HtmlAdPackage(final Context context, final String filePath, final int adSpaceNumber) {
    zipPath = filePath;
    htmlDir = context.getFilesDir().getAbsolutePath() + "/WebApiManager/htmls/" + String.valueOf(adSpaceNumber);
    File file = new File(htmlDir);
    if (!file.exists()) {
      file.mkdirs();
    }
  }

  public final void unzip() throws Exception {
    try {
      String __dest = htmlDir + "/output/";
      File __destDir = new File(__dest);
      if (__destDir.exists()) {
        __destDir.delete();
      }
      __destDir.mkdirs();

      final int bufSize = 1024;
      byte buf[] = new byte[bufSize];
      FileInputStream fileInputStream = new FileInputStream(zipPath);
      ZipEntry ze;
      String filename = null;

      ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fileInputStream));
      List<String> htmlPaths = new ArrayList<>();
      while ((ze = zis.getNextEntry()) != null) {
        filename = ze.getName();
        String filePath = __dest + filename;
        File newFile = new File(filePath);

        if (ze.isDirectory()) {
          continue;
        }
        // Skip entries that would be written outside the output directory
        if (!newFile.getCanonicalPath().startsWith(__destDir.getCanonicalPath() + File.separator)) {
          continue;
        }

        File newDestDir = new File(newFile.getParent());
        if (!newDestDir.exists()) {
          newDestDir.mkdirs();
        }
        newFile.createNewFile();
        // Any file entry whose name contains .html, at any depth, becomes a candidate entry page.
        if (filename.contains(".html")) {
          htmlPaths.add(filePath);
        }
        FileOutputStream fos = new FileOutputStream(filePath);
        int len;
        while ((len = zis.read(buf)) != -1) {
          fos.write(buf, 0, len);
        }
        fos.flush();
        fos.close();
        zis.closeEntry();
      }
      // A single HTML file is used as is. With zero or several, the first path containing
      // index.html wins; for example, a/page.html followed by a/index.html yields a/index.html.
      if (htmlPaths.size() != 1) {
        String path = null;
        for (String eachPath : htmlPaths) {
          if (eachPath.contains("index.html")) {
            path = eachPath;
            break;
          }
        }
        if (path != null) {
          indexUrl = "file://" + path;
        }
      } else {
        indexUrl = "file://" + htmlPaths.get(0);
      }
      if (indexUrl == null) {
        // Thrown when no page qualifies, which makes HtmlUnpackTask abandon the load without
        // posting completion.
        throw new Exception("unzip failure: index.html not found");
      }
      zis.close();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
      // IO failures are printed and then rethrown, so the caller still sees the failure.
      throw e;
    }
  }
}
