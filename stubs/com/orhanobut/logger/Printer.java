// Stand-in for the Logger library's Printer (com.orhanobut:logger, not served): the calls LPLogger makes.
package com.orhanobut.logger;

public interface Printer {
    void d(String message, Object... args);

    void e(String message, Object... args);

    void i(String message, Object... args);

    void w(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);
}
