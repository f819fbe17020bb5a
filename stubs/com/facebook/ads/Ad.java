// Stand-in for the Audience Network SDK (an ad service that isn't rebuilt here): an ad that this
// stand-in loads at once, with no network and no placement check.
package com.facebook.ads;

public interface Ad {
}
