/*
 * Downloads one file in the background and resumes where an earlier attempt stopped. Progress is
 * kept in thread_info under thread id 0. The saved byte offset becomes the HTTP Range start, the
 * file is trimmed to that offset and appended to, and the offset is saved each time the whole
 * percentage rises, along with an "update" broadcast carrying it. The row is deleted after a full
 * read, so the next request starts from zero. A failure leaves the last saved offset for a later
 * resume.
 */
package com.cylalor.update.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.cylalor.update.db.ThreadDAOImpl;
import com.cylalor.update.entities.FileInfo;
import com.cylalor.update.entities.ThreadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/qhkt";
    public static boolean isUpdating;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("file_info");
        try {
            ThreadDAOImpl dao = new ThreadDAOImpl(this);
            ThreadInfo thread = new ThreadInfo(0, fileInfo.url, 0);
            if (dao.isExists(thread.url, thread.id)) {
                thread = dao.getThreads(thread.url).get(0);
            } else {
                dao.insertThread(thread);
            }
            int finished = thread.finished;
            URLConnection conn = new URL(thread.url).openConnection();
            conn.setRequestProperty("Range", "bytes=" + finished + "-");
            long length = finished + conn.getContentLengthLong();
            new File(DOWNLOAD_PATH).mkdirs();
            RandomAccessFile file = new RandomAccessFile(DOWNLOAD_PATH + "/" + fileInfo.fileName, "rw");
            // Trimming to the saved offset drops bytes written after the last save, which the
            // Range request fetches again.
            file.setLength(finished);
            file.seek(finished);
            InputStream input = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int len, percent = 0;
            while ((len = input.read(buffer)) != -1) {
                file.write(buffer, 0, len);
                finished += len;
                // Long math avoids int overflow. For example, 30000 of 2000000 bytes gives 1, so
                // percent becomes 1, and progress is saved at most once per percent.
                if (finished * 100L / length > percent) {
                    percent = (int) (finished * 100L / length);
                    dao.updateThread(thread.url, thread.id, finished);
                    sendBroadcast(new Intent("update").putExtra("finished", percent));
                }
            }
            input.close();
            file.close();
            dao.deleteThread(thread.url, thread.id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            isUpdating = false;
        }
    }
}
