/*
 * Builds, once per process, the Retrofit instance that turns service interfaces such as ApiI into
 * HTTP clients. Its OkHttp client has 30-second read and connect timeouts and an interceptor that
 * stamps each request with the stored token, a Client header and an identity Accept-Encoding. The
 * base URL is read only once, when the instance is first built.
 */
package com.rentefen.fishseed.api;

import android.text.TextUtils;

import com.rentefen.fishseed.MyApplication;
import com.rentefen.fishseed.util.MyUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitStringHelper {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built helper to other
     * threads.
     */
    private static volatile RetrofitStringHelper mInstance = null;
    private Retrofit mRetrofit;

    public static RetrofitStringHelper getInstance() {

        if (mInstance == null) {
            synchronized (RetrofitStringHelper.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitStringHelper();
                }
            }
        }
        return mInstance;
    }

    private RetrofitStringHelper() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        HttpLoggingInterceptor httpLoggingInterceptor2 = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        httpLoggingInterceptor2.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient genericClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor2)
                //读取超时
                .readTimeout(30, TimeUnit.SECONDS)
                //连接超时
                .connectTimeout(30, TimeUnit.SECONDS)

                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        HttpUrl url = original.url();
                        // The token is read on every request, so one saved after login applies to
                        // the next call without rebuilding the client. A null or empty token sends
                        // an empty Authorization header.
                        String token = MyUtils.getToken(MyApplication.getContext());
                        String urlPath = url.toString();
                        // header() replaces any Authorization already on the request, including
                        // one passed through an @Header parameter. Asking for identity encoding
                        // here also stops OkHttp from requesting gzip itself.
                        Request request = original.newBuilder()

                                .header("Authorization", TextUtils.isEmpty(token) ? "" : String.format("bearer %s", token))
                                .header("Client", "app")
                                .addHeader("Accept-Encoding", "identity")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(genericClient)
                .baseUrl(RequestUrl.baseUrl())

                .addConverterFactory(StringConvertFactory.create())

                .build();
    }

    public <T> T create(final Class<T> service) {

        return mRetrofit.create(service);
    }
}
