/*
 * Storage contract for per-thread download records, each keyed by file URL and thread id, with a
 * finished amount that is updated over time.
 */
package com.cylalor.update.db;

import com.cylalor.update.entities.ThreadInfo;

import java.util.List;

public interface ThreadDAO {
    /**
     * 插入线程信息
     */
    void insertThread(ThreadInfo threadInfo);

    /**
     * 删除某个下载文件的某个线程
     */
    void deleteThread(String url, int thread_id);

    /**
     * 更新线程
     */
    void updateThread(String url, int thread_id, int finished);

    /**
     * 查询某个文件的所有线程
     */
    List<ThreadInfo> getThreads(String url);

    /**
     * 检查线程信息记录是否存在
     */
    boolean isExists(String url, int thread_id);

}
