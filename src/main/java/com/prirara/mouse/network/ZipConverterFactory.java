/*
 * Wraps another converter factory so every response converter it makes goes through
 * ZipResponseConverter, which unpacks zip bodies before the wrapped converter parses them. Request
 * body conversion goes straight to the delegate.
 */
package com.prirara.mouse.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

final class ZipConverterFactory extends Converter.Factory {
    private Converter.Factory delegate;

    static ZipConverterFactory create(Converter.Factory delegate) {
        return new ZipConverterFactory(delegate);
    }

    private ZipConverterFactory(Converter.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The delegate picks the converter for the target type, here Gson's, and the wrapper only
        // adds the zip step.
        Converter converter = delegate.responseBodyConverter(type, annotations, retrofit);
        return new ZipResponseConverter(type, converter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
