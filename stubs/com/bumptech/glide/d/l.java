// Stand-in for Glide 3.7.0's request-manager tree node interface (shrunk name l); n's inner class implements it.
package com.bumptech.glide.d;

public interface l {
}
