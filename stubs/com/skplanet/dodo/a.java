// Stand-in for the store payment SDK's callback interface (billing service); DodoCallback implements it.
package com.skplanet.dodo;

public interface a {
}
