/*
 * Builds a Retrofit service of type A for a subclass and offers a result check for RxJava chains.
 * A subclass supplies the base URL through getEnv and the interface class through getType, and the
 * constructor calls both at once, creating the api field before the subclass constructor body
 * runs. ResultChecker can be placed in a map step so that a Result with a nonzero code becomes a
 * ServerException error.
 */
package com.template.list.music.repo;

import com.template.util.GsonUtil;
import com.template.util.http.OkhttpClientMgr;
import com.template.util.http.Result;
import com.template.util.http.ServerException;
import com.template.util.retrofithttpclient.NullOnEmptyConverterFactory;

import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRepo<A> {

    protected A api;

    public BaseRepo() {
        this(true);
    }

    /**
     * Both constructors build the api immediately, so getEnv and getType must not rely on subclass
     * fields, which are still unset at that point.
     */
    public BaseRepo(boolean autoInit) {
        initRetrofit(getEnv().getUrl());
    }

    protected void initRetrofit(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MetricsRetrofitConverter.INSTANCE)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.DEFAULT))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build()
                .create(getType());
    }

    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }

    private void verifyResult(Result result) throws ServerException {
        if (result.code != 0) {
            throw new ServerException(result.code);
        }
    }

    protected abstract UrlProvider getEnv();

    protected abstract Class<A> getType();

    public class ResultChecker<T extends Result> implements Function {

        BaseRepo owner;

        @Override
        public Object apply(Object result) throws Exception {
            return checkResult((T) result);
        }

        public T checkResult(T result) throws Exception {
            BaseRepo.this.verifyResult(result);
            return result;
        }
    }
}
