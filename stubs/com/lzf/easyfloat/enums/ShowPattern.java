// Stand-in for EasyFloat (not served): when a float shows.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ONLY_FOREGROUND, ONLY_BACKGROUND, FOREGROUND, BACKGROUND, ALL_TIME
}
