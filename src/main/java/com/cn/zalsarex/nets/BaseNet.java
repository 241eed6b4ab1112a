/*
 * Abstract base that subclasses complete by naming the API interface, four base urls and a
 * response hook. Each getApi variant asks api for the proxy of its url; api builds one per
 * distinct url, caches it, and every proxy shares one OkHttpClient. The client's interceptor adds
 * the current token and hands each raw response to dealResponse before Retrofit decodes the body
 * through the envelope converter. Because the token is read at request time, setToken also affects
 * later calls on proxies already built.
 */
package com.cn.zalsarex.nets;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yuyh.library.nets.exceptions.ApiException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit proxies of T for the four base urls. Every request carries the session
 * token in a "token" header; the server's envelope {"code":1,"data":...} is unwrapped into the
 * call's type, any other code fails the call with an ApiException holding the code and the body.
 */
public abstract class BaseNet<T> {
    /**
     * One Gson with default settings, shared by every converter this class creates.
     */
    private final Gson gson = new Gson();
    /**
     * Keyed by url text, so if two of the four getters return the same url they share one proxy.
     */
    private final Map<String, T> apis = new HashMap<>();
    /**
     * Empty at first, so no token header is sent until setToken gives a non-empty value; null also
     * sends none.
     */
    private String token = "";
    /**
     * Built once and shared, with 30 second connect and read timeouts for every call.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS).readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder request = chain.request().newBuilder();
            if (token != null && !token.isEmpty()) {
                // header replaces any token header the request already had rather than adding a
                // second one.
                request.header("token", token);
            }
            Response response = chain.proceed(request.build());
            // Runs on every response whatever its HTTP status, before conversion; an OkHttp body
            // can be read only once, so reading it here would leave nothing for the converter.
            dealResponse(response);
            return response;
        }
    }).build();

    public void setToken(String token) {
        this.token = token;
    }

    public T getApi() {
        return api(getBaseUrl());
    }

    public T getApiW() {
        return api(getBaseUrlW());
    }

    public T getApiP() {
        return api(getBaseUrlP());
    }

    public T getApiWP() {
        return api(getBaseUrlWP());
    }

    /**
     * synchronized makes lookup and put one step, so two threads asking for the same url cannot
     * both build and store a proxy.
     */
    private synchronized T api(String baseUrl) {
        T api = apis.get(baseUrl);
        if (api == null) {
            // The envelope factory is the only converter registered, so every response type goes
            // through it; the RxJava adapter lets interface methods return Observable.
            api = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build().create(getApiClazz());
            apis.put(baseUrl, api);
        }
        return api;
    }

    protected abstract Class<T> getApiClazz();

    protected abstract String getBaseUrl();

    protected abstract String getBaseUrlW();

    protected abstract String getBaseUrlP();

    protected abstract String getBaseUrlWP();

    protected abstract void dealResponse(Response response);

    private class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory as one String and closes it; the same text
                    // is reused in the exception.
                    String body = value.string();
                    // A body that is not a JSON object makes getAsJsonObject throw
                    // IllegalStateException, and a missing code member makes get return null, so
                    // getAsInt then throws NullPointerException.
                    JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
                    int code = envelope.get("code").getAsInt();
                    // For example {"code":0,"data":null} fails the call with an ApiException
                    // holding 0 and that text, while {"code":1,"data":{"token":"x"}} read as
                    // LoginEntivity gives token "x".
                    if (code != 1) {
                        BaseNet.<RuntimeException>raise(new ApiException(code, body));
                    }
                    // A missing or JSON null data member makes fromJson return null, so such a
                    // call succeeds with a null result.
                    JsonElement data = envelope.get("data");
                    return gson.fromJson(data, type);
                }
            };
        }
    }

    /**
     * The cast to E is erased at runtime, so raise throws its argument unchanged; because E is
     * inferred as RuntimeException at the call site, convert needs no throws clause for it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void raise(Throwable e) throws E {
        throw (E) e;
    }
}
