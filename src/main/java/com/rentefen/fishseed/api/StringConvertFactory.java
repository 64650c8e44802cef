/*
 * Retrofit converter factory that handles only the String type, in both directions. Response
 * bodies are read fully into a String, and String @Body values are wrapped as text/plain bodies.
 * For any other type both factory methods return null, which makes Retrofit move on to the next
 * registered factory.
 */
package com.rentefen.fishseed.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit的转换器：响应体读成String，@Body的String作为请求体原样发送。
 * okhttp的RequestBody、MultipartBody.Part由Retrofit自带的转换器处理，不经过这里
 */
public class StringConvertFactory extends Converter.Factory {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    public static StringConvertFactory create() {
        return new StringConvertFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity check on the Class object, so a declared type such as CharSequence
        // or a generic type does not match.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    // string() reads the whole body into memory. The finally block closes the body
                    // even when reading throws.
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }

    /**
     * String请求体的类型为text/plain，接口用@Header("Content-Type")给出时以那个为准
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                // The String is sent exactly as given, with no JSON quoting or escaping.
                return RequestBody.create(TEXT, value);
            }
        };
    }
}
