/*
 * Holds a reverse-geocoding reply as the Gson converter fills it from JSON: a status code, an info
 * message and a list of Regeocode results, each with one formatted address.
 */
package com.prirara.mouse.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public class GeoDecodeBean {
    @Keep
    public static class Regeocode {
        public String formatted_address;

        @NonNull
        @Override
        public String toString() {
            return "Regeocode{" +
                    "formatted_address='" + formatted_address + '\'' +
                    '}';
        }
    }

    public int status;
    public String info;
    public List<Regeocode> regeocodes;

    @NonNull
    @Override
    public String toString() {
        return "GeoDecodeBean{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", regeocodes=" + regeocodes +
                '}';
    }
}
