// Stand-in for EasyFloat (not served): the default enter/exit animator of app floats (no animation here).
package com.lzf.easyfloat.anim;

public class AppFloatDefaultAnimator {
}
