// Stand-in for the Facebook Audience Network SDK class Ad; serves no ads.
package com.facebook.ads;

public interface Ad {
}
