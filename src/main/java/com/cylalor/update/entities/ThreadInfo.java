/*
 * Plain record mirroring one thread_info row: thread id, URL and bytes finished.
 */
package com.cylalor.update.entities;

public class ThreadInfo {
    public int id;
    public String url;
    public int finished;

    public ThreadInfo(int id, String url, int finished) {
        this.id = id;
        this.url = url;
        this.finished = finished;
    }
}
