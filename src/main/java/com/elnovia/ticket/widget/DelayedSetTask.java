package com.elnovia.ticket.widget;

import java.util.List;

/**
 * setMoviesDelayed 的延时任务：列表布局完成后再把电影绑定到已绑定过的列表
 */
class DelayedSetTask implements Runnable {
    private final SideBar sideBar;
    private final List<Object> movies;

    DelayedSetTask(SideBar sideBar, List<Object> movies) {
        this.sideBar = sideBar;
        this.movies = movies;
    }

    @Override
    public void run() {
        if (sideBar.listView != null) {
            sideBar.bindMovies(sideBar.listView, movies);
        }
    }
}
