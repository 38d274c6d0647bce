package com.template.edit.network;

import retrofit2.Converter;

/**
 * Retrofit converters
 */
public class Converters {


    /**
     *  Converter factory that handles no type itself and leaves every type to the next factory
     */
    public static class  NoOpConverterFactory extends Converter.Factory {

    }
}
