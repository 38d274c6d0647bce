/*
 * Repository base whose URL environment is fixed to the MusicHosts HTTP API provider; getEnv is
 * final, so subclasses can't choose another.
 */
package com.template.list.music.repo;

/**
 * 使用 HTTP API 环境的 repository 基类
 */
public abstract class BaseRepository<T> extends BaseRepo<T> {

    public BaseRepository() {
        this(true);
    }

    public BaseRepository(boolean tEmpty) {
        super(tEmpty);
    }

    @Override
    final protected UrlProvider getEnv() {
        return MusicHosts.getHttpApiEnv();
    }
}
